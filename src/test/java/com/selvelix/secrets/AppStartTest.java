/*
 * Tests of start-up. One follows the launcher intent through the splash delay to the screen it
 * opens and prints its title and rows. The other checks that starting the application alone left
 * an analytics tracker and the asset font as Typeface.SERIF.
 */
package com.selvelix.secrets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.selvelix.secrets.utils.AnalyticsTrackers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher intent, the splash delay, then the screen it opens (printed). */
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensTheCategoriesOfTheShippedContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(SplashActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Advancing the main looper by exactly the 1000 ms delay runs the Runnable that starts the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // follow starts whatever activity the splash actually launched, so the class assertion
        // below checks the real destination.
        Activity screen = follow(splash);
        String title = ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
        List<String> rows = rows(screen.findViewById(R.id.recyclerView));
        System.out.println("Opened " + screen.getClass().getSimpleName() + ": " + title);
        for (String row : rows) {
            System.out.println("  " + row.replace('\n', ' '));
        }
        assertEquals(CategoriesActivity.class, screen.getClass());
        assertEquals("Secrets", title);
        assertTrue(rows.get(0).startsWith("Basics"));
    }

    @Test
    public void startMakesTheTrackerAndPutsTheAssetFontAsSerif() {
        // No activity is started in this test, so the tracker and font can only come from
        // application creation.
        assertNotNull(AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP));
        ShadowTypeface serif = Shadow.extract(Typeface.SERIF);
        assertEquals("fonts/NotoKufiArabic-Regular.ttf", serif.getFontDescription().getFamilyName());
    }
}
