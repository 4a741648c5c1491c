/*
 * Feeds push messages straight to MyFirebaseMessagingService.onMessageReceived and checks what the
 * app shows or opens. receive() builds each message from a data map, a title and a body of "Body
 * of " plus the title, on a fresh service instance. The first test checks messages without a
 * usable link. Each such message must post a notification with its title and body that opens
 * SplashActivity, and must not start an activity directly. The second test makes three links
 * resolvable and marks one store package installed. The web link and the store link for the
 * uninstalled app are opened; the store link for the installed app is not.
 */
package com.selvelix.secrets;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.selvelix.secrets.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as the messaging host hands them to the app's service. */
public class MessagingTest extends AppTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private void receive(Map<String, String> data, String title) {
        // setupService creates and starts a new service each time, so no message sees state left
        // by a previous one.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(data, title, "Body of " + title));
    }

    @Test
    public void withoutLinkANotificationOpensTheApp() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (String title : new String[]{"No link", "Null link"}) {
            // "No link" sends an empty data map; "Null link" sends the literal string "null" as
            // its link, which must count as no link.
            receive(title.startsWith("No") ? new HashMap<String, String>() : Collections.singletonMap("link", "null"), title);
            // Index 0 always holds the latest notification: the count of 1 checked below shows the
            // second notification replaced the first instead of adding one.
            notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        }
        assertEquals("Body of Null link", notification.extras.getString(Notification.EXTRA_TEXT));
        // This message has data but no title or body, and it must not add a notification.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new HashMap<String, String>()));
        assertEquals(1, shadowOf(manager).getAllNotifications().size()); // a data-only message shows nothing
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // Without a link the app only posts the notification; nothing is launched at once.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void webAndStoreLinksOpenUnlessTheAppIsInstalled() {
        String web = "https://example.com/news";
        String store = "https://play.google.com/store/apps/details?id=com.example.";
        // Each link gets a resolver, so all three are openable and only the installed-package rule
        // can stop the third.
        for (String link : new String[]{web, store + "new", store + "installed"}) {
            shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
        }
        PackageInfo installed = new PackageInfo();
        // This package name equals the id in the third store link, so that app counts as already
        // installed.
        installed.packageName = "com.example.installed";
        shadowOf(application.getPackageManager()).installPackage(installed);

        receive(Collections.singletonMap("link", web), "Web");
        assertEquals(Uri.parse(web), shadowOf(application).getNextStartedActivity().getData());
        receive(Collections.singletonMap("link", store + "new"), "New app");
        assertEquals(Uri.parse(store + "new"), shadowOf(application).getNextStartedActivity().getData());
        receive(Collections.singletonMap("link", store + "installed"), "Installed app");
        // The store link for an installed package starts nothing at all.
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
