/*
 * Tests the list screen SearchActivity shows for favourites, bookmarks and tag searches. list()
 * reduces a screen to its toolbar title, its row count and its first row, which is a header with
 * the number of posts. search() builds the ACTION_SEARCH intent that carries a query. The first
 * test opens favourites from the options menu and bookmarks from the drawer. The second adds 130
 * posts tagged Calm, then sends three searches to one activity through newIntent. They show that
 * matching ignores case, that at most 128 posts are listed, and that an empty result shows a
 * message row.
 */
package com.selvelix.secrets;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and bookmarks from the menus, search by tag from a search query. */
public class SearchTest extends AppTest {

    static String list(Activity a) {
        List<String> rows = rows(a.findViewById(R.id.recyclerView));
        // rows.get(0) is the header, so the list must have at least one row; an empty result still
        // has its message row.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle() + " " + rows.size() + " " + rows.get(0);
    }

    static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void favouritesFromTheMenuAndBookmarksFromTheDrawer() throws Exception {
        CategoriesActivity a = start(CategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class));
        shadowOf(a).clickMenuItem(R.id.action_favorites);
        SearchActivity s = follow(a);
        // Four rows are the header plus three posts; the three match the favourites
        // DataRepositoryTest finds, posts 2, 5 and 9.
        assertEquals("Favorites 4 3 posts", list(s));
        assertEquals("[3 posts, Morning light, Calm tone, Sun protection]",
                rows(s.findViewById(R.id.recyclerView)).toString());

        s.onBackPressed();
        a = follow(s);
        NavigationView nav = a.findViewById(R.id.nav_view);
        a.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_bookmark));
        // Five rows are the header plus the four bookmarks, posts 3, 6, 9 and 11.
        assertEquals("Bookmarks 5 4 posts", list(follow(a)));
    }

    @Test
    public void searchByTagIgnoresCaseStopsAt128AndSaysWhenNothingMatches() throws Exception {
        SQLiteDatabase db = database().getWritableDatabase(); // made by the app's start, plus 130 "Calm" posts
        // Category 1 with child category 1 puts these posts in Basics; the tag Calm must match the
        // query calm regardless of case.
        for (int i = 0; i < 130; i++) {
            db.execSQL("INSERT INTO post (po_category_id, po_child_category_id, po_tags, po_title) VALUES (1, 1, ?, ?)",
                    new Object[]{"Calm", "p" + i});
        }
        // setup() runs the activity through to resumed with the HAIR query; idle() lets posted
        // work finish before the rows are read.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, search("HAIR")).setup();
        idle();
        assertEquals("HAIR 4 3 posts", list(c.get()));
        assertEquals("[3 posts, Cold rinse, Scalp massage, Brush gently]",
                rows((RecyclerView) c.get().findViewById(R.id.recyclerView)).toString());

        // newIntent delivers the next query to the same activity, which must rerun the search and
        // replace its rows.
        c.newIntent(search("calm"));
        // At least 129 posts match calm, but the list stops at 128; the header says so, giving 129
        // rows with the header.
        assertEquals("calm 129 128 posts\nOnly the first 128 are shown", list(c.get()));

        c.newIntent(search("nothing"));
        assertEquals("nothing 1 Nothing here yet", list(c.get()));
    }
}
