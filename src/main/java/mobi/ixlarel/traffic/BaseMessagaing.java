/*
 * Receives Firebase Cloud Messaging data messages, turns headline messages into system
 * notifications and offers static helpers to join or leave topics. subscribe and unsubscribe only
 * log the outcome of the asynchronous request. showNotification picks a channel from the page
 * string and builds a tap intent that reopens MainActivity with ACTION_OPEN_PAGE and the page as
 * an extra. It posts under the given id, so a later post with the same id replaces the earlier
 * one.
 */
package mobi.ixlarel.traffic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mobi.ixlarel.library.core.util.Utils;

public class BaseMessagaing extends FirebaseMessagingService {

    public static void subscribe(final String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = " topic subscribed";
                        if (!task.isSuccessful()) {
                            msg = " failed to subscribe";
                        }
                        // Here this is the anonymous listener, not an Android context.
                        Utils.log(this, topic + msg);
                    }
                });
    }

    public static void unsubscribe(final String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = " topic unsubscribed";
                        if (!task.isSuccessful()) {
                            msg = " failed to unsubscribe";
                        }
                        Utils.log(this, topic + msg);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a data payload are ignored.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> data = remoteMessage.getData();

            String topic = data.get("topic");

            // Only this topic is handled; region is logged but not shown.
            if (topic != null && topic.equals("headlines-us")) {
                String region = data.get("region");
                String title = data.get("title");

                Utils.log(this, String.format("%s (%s): %s", topic, region, title));
                // The fixed id means each new headline replaces the previous notification instead
                // of stacking.
                showNotification(getApplicationContext(), 5145, getString(R.string.menu_headlines), title, topic);
            }
        }
    }

    public static void showNotification(Context context, int notificationId, String title, String content, String page) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        String channelId;
        int importance;

        // Any page starting with headlines goes to a quiet channel; every other page uses a
        // high-importance channel.
        if (page.startsWith("headlines")) {
            channelId = "headlines_notification_channel";
            importance = NotificationManager.IMPORTANCE_LOW;
        } else {
            channelId = "incident_news_notification_channel";
            importance = NotificationManager.IMPORTANCE_HIGH;
        }

        // Channels exist only from Android 8.0, and a channel's importance stays as first created,
        // so changing it here does not affect channels already on a device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), importance);
            notificationChannel.setDescription(String.format("%s notification", context.getString(R.string.app_name)));
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(BaseMainActivity.ACTION_OPEN_PAGE);
        notificationIntent.putExtra(BaseMainActivity.INTENT_EXTRA_PAGE, page);
        // The notification id doubles as request code, keeping PendingIntents for different ids
        // apart, since intents that differ only in extras would otherwise match.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);

        // The priority setting applies before Android 8.0; on later versions the channel
        // importance governs.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingNotificationIntent)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        notificationManager.notify(notificationId, notification);
    }
}
