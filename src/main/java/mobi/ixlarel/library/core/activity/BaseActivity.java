/*
 * Hosts fragments inside a navigation-drawer layout with a toolbar, and keeps the toolbar's drawer
 * icon in step with the fragment back stack. Fragments call openFragment either to push a screen
 * onto the back stack with animations or to clear everything and open a new root screen. Each open
 * logs a Firebase Analytics screen-view event named after the fragment's simple class name.
 * onBackStackChanged switches the toolbar between the drawer toggle and an up arrow, and the up
 * arrow routes to onBackPressed. Selecting a drawer item closes the drawer, and the log item opens
 * the Logger fragment as a root screen.
 */
package mobi.ixlarel.library.core.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.ixlarel.library.core.R;
import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.library.core.fragment.Logger;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class BaseActivity extends AppCompatActivity implements BaseFragment.FragmentListener, FragmentManager.OnBackStackChangedListener, NavigationView.OnNavigationItemSelectedListener {
    protected Toolbar _toolbar;
    protected DrawerLayout _drawer;
    protected ActionBarDrawerToggle _toggle;
    protected NavigationView _navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        // Back-stack changes drive the toolbar indicator in onBackStackChanged, which uses _toggle
        // and the support action bar set up below.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        _toolbar = findViewById(R.id.appbar);
        setSupportActionBar(_toolbar);

        _drawer = findViewById(R.id.drawer_layout);
        // Zero is passed for both accessibility description strings; the toggle makes the
        // toolbar's navigation icon open and close the drawer.
        _toggle = new ActionBarDrawerToggle(this, _drawer, _toolbar, 0, 0);
        _drawer.addDrawerListener(_toggle);
        // When the drawer indicator is disabled because a pushed screen is showing, the toolbar's
        // up icon sends a back press instead of opening the drawer.
        _toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        _toggle.syncState();

        _navigationView = findViewById(R.id.drawer_navigation);
        _navigationView.setNavigationItemSelectedListener(this);
        // The debug menu group starts hidden; nothing in this class shows it again.
        _navigationView.getMenu().setGroupVisible(R.id.group_debug, false);
    }


    // Runs a navigation menu item's action by id as if it had been tapped, which reaches
    // onNavigationItemSelected.
    protected void doMenuClick(int itemId) {
        _navigationView.getMenu().performIdentifierAction(itemId, 0);
    }

    @Override
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        // The simple class name serves as the fragment tag, the back-stack entry name and the
        // analytics screen name, so two instances of one class share a tag.
        String backStateName = fragment.getClass().getSimpleName();

        // A root-level open first empties the back stack and removes every current fragment, each
        // in its own transaction.
        if (!addToBackStack)
            clearFragments();


        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Enter slides in and exit fades out; on pop, the revealed fragment fades in and the
        // removed one slides out.
        if (addToBackStack)
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        // add rather than replace keeps the previous fragment in the manager beneath the new one,
        // where BaseFragment.doBackPressed looks for it.
        transaction.add(R.id.fragment_container, fragment, backStateName);
        if (addToBackStack)
            transaction.addToBackStack(backStateName);

        transaction.commit();

        analyticsLog(backStateName);
    }

    private void clearFragments() {
        // A null name with the inclusive flag pops every back-stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Fragments that were added without the back stack are not affected by the pop, so each
        // fragment the manager currently holds is removed with its own commit.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void drawerBackPress() {
        // At the root screen, the first back press opens the drawer and a press while it is open
        // finishes the activity.
        if (!_drawer.isDrawerOpen(GravityCompat.START)) {
            _drawer.openDrawer(GravityCompat.START);
        } else
            finish();
    }

    @Override
    public void onBackStackChanged() {
        // Any back-stack entry means a pushed screen is showing, so the drawer icon gives way to
        // an up arrow; at zero entries, the reverse.
        boolean canGoBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        _toggle.setDrawerIndicatorEnabled(!canGoBack);
        getSupportActionBar().setDisplayHomeAsUpEnabled(canGoBack);
        _toggle.syncState();
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        _drawer.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.menu_log) {
            openFragment(new Logger(), false);
        }

        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    // The same string is sent as both the screen name and the screen class.
    public void analyticsLog(@NonNull String screenName) {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        analyticsBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, analyticsBundle);
    }
}
