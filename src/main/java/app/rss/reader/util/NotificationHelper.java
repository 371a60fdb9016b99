/*
 * Builds and posts one summary notification for a batch of entries. It makes sure the channel
 * exists, titles the notification with a plural of the count, lists the first titles in inbox
 * style and attaches an intent that launches the app.
 */
package app.rss.reader.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.health.afyajamii.R;

import app.feed.model.Entry;

import java.util.List;

/**
 * Posts the "new articles" notification of the periodic sync: the count as title, the newest
 * titles as lines, and a tap opens the app.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "new_entries";
    public static final int NOTIFICATION_ID = 1001;

    private final Context context;

    public NotificationHelper(Context context) {
        // Keeps the application context only, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void showNewEntries(List<Entry> entries) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty batch posts nothing.
        if (manager == null || entries.isEmpty()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; creating one that already exists
            // leaves it as it was.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_new_entries), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String title = context.getResources().getQuantityString(R.plurals.notification_new_entries_title,
                entries.size(), entries.size());
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setBigContentTitle(title);
        // At most five lines, taken from the start of the list: with 8 entries the title counts 8,
        // but the lines show entries 0 to 4.
        for (int i = 0; i < Math.min(5, entries.size()); i++) style.addLine(entries.get(i).title);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher entry, a main action limited to this package is used instead.
        if (intent == null) intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A fixed id means each call replaces the previous notification rather than adding
        // another.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .setContentText(entries.get(0).title)
                .setNumber(entries.size())
                .setStyle(style)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
