/*
 * Drives the headlines page, its notification switch and the push-message notifications through a
 * launched app. Headline documents come from a JSON file whose path a test may set in the
 * FirebaseFirestore.DOCUMENTS_PROPERTY system property before launch; the file maps a collection
 * path to documents keyed by id. Rows are read by binding adapter holders by hand, and posted
 * notifications are read by their id from Robolectric's shadow NotificationManager.
 */
package mobi.ixlarel.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

import mobi.ixlarel.traffic.fragment.Headlines;

public class HeadlinesTest extends AppHost {

    /**
     * Runs after every test, so a documents file set by one test is not read by the next launch;
     * tests that set nothing, such as noDocumentsLeaveTheListEmpty, need the property unset
     * whatever order JUnit picks.
     */
    @After
    public void noDocuments() {
        System.clearProperty(FirebaseFirestore.DOCUMENTS_PROPERTY);
    }

    /**
     * Robolectric's view of the app's NotificationManager, which records each notification posted
     * so a test can fetch it by its id.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Reads one row's title without laying the list out: it asks the adapter for a holder of view
     * type 0 under a throwaway FrameLayout parent, binds the given position into it and returns
     * lblTitle's text. The cast is needed because getAdapter returns a wildcard type that
     * onBindViewHolder cannot take.
     */
    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(new FrameLayout(list.getContext()), 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.lblTitle)).getText().toString();
    }

    @Test
    public void headlinesShowTheNewestFiftyNewestFirst() throws Exception {
        // Sixty dated headlines, Headline i with timestamp 1700000000 + i, so Headline 60 is the
        // newest; with the undated one the collection holds 61 documents.
        JSONObject general = new JSONObject();
        for (int i = 1; i <= 60; i++)
            general.put("doc" + i, new JSONObject().put("title", "Headline " + i).put("description", "About " + i).put("timestamp", 1700000000L + i));
        general.put("undated", new JSONObject().put("title", "No timestamp"));
        File file = File.createTempFile("headlines", ".json");
        // The file maps the collection path headlines/us/general to its documents by id.
        Files.write(file.toPath(), new JSONObject().put("headlines/us/general", general).toString().getBytes("UTF-8"));
        System.setProperty(FirebaseFirestore.DOCUMENTS_PROPERTY, file.getPath());

        launch();
        drawer(R.id.menu_headlines);
        assertTrue(page() instanceof Headlines);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Of 61 documents only 50 show, newest first: position 0 is Headline 60 and position 49 is
        // 60 − 49 = Headline 11, so the two ends check both the order and the cap.
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("Headline 60", title(list, 0));
        assertEquals("Headline 11", title(list, 49));
        // The progress bar must be hidden once the load has answered.
        assertFalse(activity.findViewById(R.id.progressbar).isShown());
    }

    @Test
    public void noDocumentsLeaveTheListEmpty() {
        launch();
        drawer(R.id.menu_headlines);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void toolbarSwitchShowsAndStoresTheSetting() {
        launch();
        drawer(R.id.menu_headlines);
        Toolbar toolbar = activity.findViewById(R.id.appbar);
        SwitchMaterial notify = (SwitchMaterial) toolbar.getMenu().findItem(R.id.menu_switch).getActionView();
        // With nothing stored the switch starts on; turning it off writes false under
        // pref_key_headlines_enable at once.
        assertTrue(notify.isChecked());
        notify.setChecked(false);
        assertFalse(prefs().getBoolean(activity.getString(R.string.pref_key_headlines_enable), true));

        // The switch is looked up again after the round trip, so its off state must come from the
        // stored setting rather than from the old view.
        drawer(R.id.menu_map);
        drawer(R.id.menu_headlines);
        notify = (SwitchMaterial) toolbar.getMenu().findItem(R.id.menu_switch).getActionView();
        assertFalse(notify.isChecked());
    }

    @Test
    public void headlineMessagesPostANotificationThatOpensHeadlines() {
        launch();
        Messaging service = Robolectric.setupService(Messaging.class);
        // A message with no data and one whose topic is incidents must both post nothing.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("topic", "incidents").addData("title", "Crash").build());
        assertEquals(0, notifications().size());

        // Only a headlines topic posts: id 5145 on the headlines channel, titled Headlines, with
        // the message's title as its text.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("topic", "headlines-us").addData("region", "us").addData("title", "Bay Bridge reopens").build());
        Notification notification = notifications().getNotification(5145);
        assertEquals("headlines_notification_channel", notification.getChannelId());
        assertEquals("Headlines", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bay Bridge reopens", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's tap intent is handed to the running activity as a new intent, which
        // must switch the page to Headlines once the looper idles.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        controller.newIntent(tap);
        idle();
        assertTrue(page() instanceof Headlines);
    }

    @Test
    public void debugEntryPostsTheTestNotification() {
        launch();
        // The debug drawer entry posts a fixed notification under id 6788, apart from 5145, with
        // Testing as its text.
        drawer(R.id.menu_headlines_notification);
        Notification notification = notifications().getNotification(6788);
        assertEquals("Headlines", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Testing", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
