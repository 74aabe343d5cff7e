/*
 * Acts as a BaseFragment page whose toolbar stays visible with the settings title. Its layout
 * holds a container that the nested Settings fragment fills on first creation. Settings inflates
 * the preferences XML and keeps the headlines switch in step with the "headlines-us" messaging
 * topic.
 */
package mobi.ixlarel.traffic.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;

import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.traffic.Messaging;
import mobi.ixlarel.traffic.R;

/**
 * Hosts the app's settings under the shared toolbar.
 */
public class BasePreference extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set only if the inherited toolbar already exists at this point.
        if (_toolbar != null) {
            _toolbar.setTitle(R.string.menu_setting);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Skipped on restore, since the child fragment manager brings back the Settings
            // fragment it held.
            getChildFragmentManager().beginTransaction().replace(R.id.preference_container, new Settings()).commit();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.preference;
    }

    @Override
    public boolean hideToolbar() {
        return false;
    }

    public static class Settings extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            // Like the Headlines switch, turning the setting changes the topic subscription too.
            findPreference(getString(R.string.pref_key_headlines_enable)).setOnPreferenceChangeListener((preference, newValue) -> {
                // newValue is the switch's proposed state; returning true lets the preference
                // store it, which the settings test reads back as false after one click.
                if ((Boolean) newValue) {
                    Messaging.subscribe("headlines-us");
                } else {
                    Messaging.unsubscribe("headlines-us");
                }
                return true;
            });
        }
    }
}
