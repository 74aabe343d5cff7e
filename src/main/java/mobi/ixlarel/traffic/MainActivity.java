/*
 * Adds a headlines page to the base activity. It subscribes to the headlines topic when the
 * preference allows and opens that page when a headline notification is tapped.
 */
package mobi.ixlarel.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.PreferenceManager;

import mobi.ixlarel.traffic.fragment.Headlines;

public class MainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference defaults to true, so a fresh install subscribes.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_headlines_enable), true)) {
            Messaging.subscribe("headlines-us");
        }
    }

    @Override
    protected void doIntentAction(Intent intent) {
        // The base call runs first and handles launcher starts; a headlines notification intent
        // then switches to the headlines page.
        super.doIntentAction(intent);
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_OPEN_PAGE) && intent.getStringExtra(INTENT_EXTRA_PAGE).equals("headlines-us")) {
            doMenuClick(R.id.menu_headlines);
        }
    }

    @Override
    public  boolean onNavigationItemSelected(MenuItem menuItem) {
        // The base handler always runs, and its result is kept for items this override does not
        // handle.
        boolean fromBase = super.onNavigationItemSelected(menuItem);

        if (menuItem.getItemId() == R.id.menu_headlines) {
            open(new Headlines(), 2);
            return true;
        }

        return fromBase;
    }
}
