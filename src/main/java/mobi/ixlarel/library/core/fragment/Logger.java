/*
 * Screen that shows a log text kept in default shared preferences under one key, refreshes it once
 * a second and has a button that empties it. Its toolbar is hidden.
 */
package mobi.ixlarel.library.core.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import mobi.ixlarel.library.core.R;
import mobi.ixlarel.library.core.util.Utils;

public class Logger extends BaseFragment {
    TextView _lblLog;
    Handler _handler;
    Runnable _runnable;

    @Override
    public int layoutId() {
        return R.layout.logger;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title goes on the shared toolbar, which hideToolbar keeps hidden while this screen
        // shows.
        _toolbar.setTitle("Logger");
        _handler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _lblLog = view.findViewById(R.id.lblLog);

        // Utils.AppContext is set in BaseApp.onCreate, before any screen exists.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Utils.AppContext);


        view.findViewById(R.id.btnClear).setOnClickListener(v -> {
            // Clearing stores an empty string, which the label shows at its next refresh.
            settings.edit().putString("PREF_KEY_UTILS_LOG", "").apply();
        });


        // Refresh the log text every second
        _runnable = () -> {
            _lblLog.setText(settings.getString("PREF_KEY_UTILS_LOG", ""));
            _handler.postDelayed(_runnable, 1000);
        };

        // Each run posts itself again, so the first update comes one second after the view is
        // created.
        _handler.postDelayed(_runnable, 1000);

    }

    @Override
    public void onDestroyView() {
        // Stops the refresh loop with the view it fills; a new view starts its own.
        _handler.removeCallbacks(_runnable);
        super.onDestroyView();
    }

    @Override
    public boolean hideToolbar() {
        // Hiding the toolbar also turns off its scroll flags in onVisible.
        return true;
    }


}
