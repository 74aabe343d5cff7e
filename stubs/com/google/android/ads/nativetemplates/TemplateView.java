// Stand-in for Google's native-ad template view (sample code, on no registry); see README.md,
// "Stand-ins".
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows the native ad given to it as a plain box with its headline.
 */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        headline.setTextColor(Color.BLACK);
        headline.setBackgroundColor(Color.rgb(0xFF, 0xF5, 0x9D));
        headline.setPadding(padding, padding, padding, padding);
        removeAllViews();
        addView(headline);
    }
}
