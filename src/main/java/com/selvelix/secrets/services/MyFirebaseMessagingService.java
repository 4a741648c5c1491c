/*
 * Handles incoming push messages by routing on an optional "link" value in the data payload. With
 * no usable link, the message's notification part is posted as a system notification that opens
 * the splash screen. A Play Store app link opens the store only when the linked package is not
 * already installed. Any other link is opened directly by whatever app can view it, and each link
 * is launched only after the package manager confirms that some activity can handle it.
 */
package com.selvelix.secrets.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selvelix.secrets.R;
import com.selvelix.secrets.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String link = remoteMessage.getData().get("link");


        // Null, empty and the literal text "null" in any case all count as no link and fall back
        // to the notification.
        if (link == null || link.equalsIgnoreCase("") || link.equalsIgnoreCase("null")) {
            showNotification(remoteMessage);
        } else if (link.contains("play.google.com/store/apps/")) {
            Uri uri = Uri.parse(link);
            // The store link's id query parameter names the package; for example, a link ending in
            // details?id=a.b yields a.b. Without that parameter, nothing happens.
            String storeId = uri.getQueryParameter("id");
            if (storeId != null) {
                if (!isPackageInstalled(storeId, this)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    // Starting an activity with no handler would throw, so the launch is skipped
                    // when no app can view the link. NEW_TASK is required because a service has no
                    // task of its own.
                    if (getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
            }
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            if (getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // A lookup that doesn't throw NameNotFoundException means the package is present, and
            // the fetched info is discarded.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
        // A data-only message has no notification to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is fixed at 0, so each new message replaces the one still shown
        // instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
