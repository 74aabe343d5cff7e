package mobi.ixlarel.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests: creates the manifest's provider as Android would, and
 * launches MainActivity from the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void createProviders() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "mobi.ixlarel.traffic.firebaseinitprovider");
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected MainActivity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs the main looper while the background work (clustering, ads) posts back to it. */
    protected static void idle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds, for work on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
            idle();
    }

    protected void drawer(int itemId) {
        navigation().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected NavigationView navigation() {
        return activity.findViewById(R.id.drawer_navigation);
    }

    /** Whether a view under root shows the text, as a Snackbar's or a label's. */
    protected static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (showsText(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }

    protected boolean showsText(int textId) {
        return showsText(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    /** The map of a page that holds a SupportMapFragment as R.id.map. */
    protected static GoogleMap googleMap(Fragment page) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** The page on top of the fragment container. */
    protected Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
