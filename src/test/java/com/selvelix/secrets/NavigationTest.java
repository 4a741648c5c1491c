/*
 * Exercises the drawer and menu actions that leave the current screen: rate, about, other apps,
 * share and home. Every drawer item is chosen through drawer(), which calls the activity's own
 * item listener instead of opening the drawer. The first test runs rate, about and other apps
 * twice. The first time nothing can open the store links, so each action must start nothing and
 * show the error toast; the second time each must open its store link. The other tests check that
 * share goes through a chooser and that home from posts, search and content opens the right
 * categories grid.
 */
package com.selvelix.secrets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Drawer and menu items: rate, other apps, share app and home. */
public class NavigationTest extends AppTest {

    private static final String APP = "https://play.google.com/store/apps/details?id=com.selvelix.secrets";
    private static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Sample+Publisher";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rateAndOtherAppsOpenTheStoreOrShowTheError() {
        CategoriesActivity screen = start(CategoriesActivity.class, new Intent(context, CategoriesActivity.class));
        // Indexed like the loop below: 0 is the vote button, 1 the about item, 2 other apps. Rate
        // and about both open the app's store page.
        String[] links = {APP, APP, DEVELOPER};
        // Pass 0 runs with no resolver for the links; the loop at the end of the pass registers
        // them, so pass 1 sees them resolvable.
        for (int resolved = 0; resolved < 2; resolved++) {
            for (int i = 0; i < 3; i++) {
                // Resetting first means the latest toast can only come from this click.
                ShadowToast.reset();
                if (i == 0) {
                    screen.findViewById(R.id.vote).performClick();
                } else {
                    drawer(screen, i == 1 ? R.id.nav_about : R.id.nav_other_apps);
                }
                Intent started = shadowOf(screen).getNextStartedActivity();
                if (resolved == 0) {
                    assertNull(started);
                    assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
                } else {
                    assertEquals(Uri.parse(links[i]), started.getData());
                }
            }
            for (String link : links) {
                shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
            }
        }
    }

    @Test
    public void shareAppSendsItsTextThroughTheChooser() {
        CategoriesActivity screen = start(CategoriesActivity.class, new Intent(context, CategoriesActivity.class));
        drawer(screen, R.id.nav_send);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT, and its text holds the store
        // link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Have a look at Secrets: " + APP, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeReturnsToTheCategories() throws Exception {
        database();
        PostsActivity posts = start(PostsActivity.class, new Intent(context, PostsActivity.class)
                .putExtra("com.selvelix.secrets.models.Category.ID", 4));
        // Home from a category's posts opens a grid titled Beauty; from search and from content it
        // opens the root grid titled Secrets.
        shadowOf(posts).clickMenuItem(R.id.action_home);
        assertEquals("Beauty", title(follow(posts)));
        SearchActivity search = start(SearchActivity.class, new Intent(context, SearchActivity.class));
        shadowOf(search).clickMenuItem(R.id.action_home);
        assertEquals("Secrets", title(follow(search)));
        ContentActivity content = start(ContentActivity.class, new Intent(context, ContentActivity.class)
                .putExtra("com.selvelix.secrets.models.Post.ID", 1).putExtra("com.selvelix.secrets.FROM", ""));
        drawer(content, R.id.nav_home);
        assertEquals("Secrets", title(follow(content)));
    }

    /**
     * Finds the item in the drawer's menu and hands it to the activity's listener. The activity
     * must implement OnNavigationItemSelectedListener, or the cast throws ClassCastException.
     */
    private static void drawer(Activity screen, int item) {
        NavigationView view = screen.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(view.getMenu().findItem(item));
    }

    private static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }
}
