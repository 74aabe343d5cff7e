/*
 * Adds a toggle button and a progress bar to the base map. The button shows a back icon when the
 * parent's back stack has entries, and a click runs onBackPressed and then doBackPressed.
 */
package mobi.ixlarel.library.map.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import mobi.ixlarel.library.map.R;

public class BasicMap extends BaseMap {
    protected ImageView _btnToggle;
    protected LinearProgressIndicator _progressbar;

    @Override
    public int layoutId() {
        return R.layout.map_basic;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _btnToggle = view.findViewById(R.id.btnToggle);
        _progressbar = view.findViewById(R.id.progressbar);

        if(getParentFragmentManager().getBackStackEntryCount() > 0) {
            _btnToggle.setImageResource(R.drawable.ic_toggle_back);
        }

        _btnToggle.setOnClickListener((v) -> {
            onBackPressed();
            doBackPressed();
        });

    }
}
