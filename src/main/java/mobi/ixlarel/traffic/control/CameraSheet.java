/*
 * Shows one traffic camera in a bottom sheet. expand(CCTV) stores the camera, loads its stream
 * into a WebView or its still into an ImageView, fills the name and area labels and then opens the
 * sheet. The constructor fixes the sheet height once: half the screen for ad-free subscribers and
 * two thirds for everyone else. State changes show or hide the favourite action button and blank
 * the WebView on collapse. The button adds the current camera to favourites, so expand must have
 * run before a click.
 */
package mobi.ixlarel.traffic.control;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import mobi.ixlarel.library.ads.AdBanner;
import mobi.ixlarel.library.core.control.BottomSheet;
import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.CCTV;
import mobi.ixlarel.traffic.object.Favorites;

public class CameraSheet extends BottomSheet {
    TextView _lblName;
    TextView _lblArea;
    View _viewer;
    ViewGroup _adView;
    AdBanner _adBanner;

    /**
     * Camera last passed to expand and read by the favourite button; it stays null until the first
     * expand.
     */
    CCTV _cctv;
    Fragment fragment;
    public CameraSheet(@NonNull Fragment fragment, @NonNull View rootView, int content) {
        super(fragment, rootView, content);
        this.fragment = fragment;

        // A zero peek height makes a collapsed sheet show nothing, so collapsing hides it
        // completely.
        _bottomSheetBehavior.setPeekHeight(0);

        // Hidden until the sheet reaches the expanded state, when onStateChanged shows it.
        _btnAction.setVisibility(View.GONE);

        _lblName = _contentView.findViewById(R.id.lblName);
        _lblArea = _contentView.findViewById(R.id.lblArea);
        _viewer = _contentView.findViewById(R.id.viewer);
        _adView = rootView.findViewById(R.id.adBanner);

        if (_viewer instanceof WebView) {
            ((WebView) _viewer).setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true cancels navigation only when the URL equals that exact
                    // literal; every other link keeps loading inside the viewer.
                    return url.equals("popupURL");
                }
            });
        }

        // Resize BottomSheetView size
        DisplayMetrics displayMetrics = _context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = _bottomSheet.getLayoutParams();
        if (Billing.isPurchased(_context, _context.getString(R.string.key_subscription_adfree))) {
            // A 1920-pixel tall screen gives 960.
            layoutParams.height = displayMetrics.heightPixels / 2;
        } else {
            // Integer division runs before the multiply: 1920 gives 1920 / 3 * 2 = 1280, and 1000
            // gives 333 * 2 = 666.
            layoutParams.height = displayMetrics.heightPixels / 3 *2;
        }
        _bottomSheet.setLayoutParams(layoutParams);
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        super.onStateChanged(bottomSheet, newState);

        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            // Loading a blank page stops the camera page once the sheet is closed; the next expand
            // loads the camera URL again.
            if (_viewer instanceof WebView) {
                ((WebView) _viewer).loadUrl("about:blank");
            }
            _btnAction.setVisibility(View.GONE);
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            _btnAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActionButtonClick() {
        // This only adds a favourite; when the camera is already one, the click does nothing.
        if (!Favorites.isFavorite(_context, _cctv)) {
            if (Favorites.add(fragment.getContext(), _cctv)) {
                _btnAction.setImageResource(R.drawable.baseline_favorite_white_48);
                Snackbar.make(fragment.getView(), R.string.favorite_added_msg, Snackbar.LENGTH_LONG).show();
            } else {
                // When add reports false, the limit message stays until dismissed. The empty
                // action lambda only gives the snackbar a button, since clicking a Snackbar action
                // closes it.
                Snackbar.make(fragment.getView(), R.string.favorite_limited_msg, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.favorite_got_it, (view) -> {
                        }).show();
            }
        }
    }

    public void expand(CCTV cctv) {
        // A new AdBanner is built on every expand from the root view's banner container and the
        // ad-free subscription key.
        _adBanner = new AdBanner(_context, _adView, _context.getString(R.string.key_subscription_adfree), false);
        _cctv = cctv;
        _btnAction.setImageResource(Favorites.isFavorite(_context, _cctv) ? R.drawable.baseline_favorite_white_48 : R.drawable.baseline_favorite_border_white_48);

        if (_viewer instanceof WebView) {
            ((WebView) _viewer).loadUrl(cctv.url);
        } else {
            cctv.loadImage(_context, (ImageView) _viewer);
        }
        _lblName.setText(_cctv.desc);
        // Without levels, the area label keeps whatever text the previous camera left there.
        if (_cctv.levels != null) {
            // Levels ["North", "CityA"] show as "North • CityA".
            _lblArea.setText(TextUtils.join(" \u2022 ", _cctv.levels));
        }
        // The sheet opens only after the viewer and labels are filled.
        expand();
    }
}
