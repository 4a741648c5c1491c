/*
 * Tests the posts list of a category, the icons on each row, the bookmark long press and the way
 * back to the grid. tap() opens the categories and clicks the given grid rows in turn on the same
 * list. icons() turns five icon visibilities of a row into a string of 0s and 1s. posts() reads
 * the rows twice with idle() between and keeps the second read. The first test opens Basics,
 * bookmarks a post by long press, goes back, and opens the third root category to check icons and
 * a recycled row. The second test opens the subcategory Hair and checks that back shows Beauty's
 * grid.
 */
package com.selvelix.secrets;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selvelix.secrets.utils.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A category's posts, their icons, the bookmark long press and back to the grid. */
public class PostsTest extends AppTest {

    /** Taps the given rows of the categories grid in turn and returns the screen the last tap opens. */
    static Activity tap(int... rows) throws Exception {
        CategoriesActivity a = start(CategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The list is looked up once: a click on a category with subcategories refills this same
        // grid, so tap(1, 1) clicks Beauty and then its row 1, Hair.
        for (int row : rows) {
            CategoriesTest.grid(a);
            list.getChildAt(row).performClick();
        }
        return follow(a);
    }

    static String icons(RecyclerView list, int row) {
        // Digits follow the id order text, image, audio, youtube, bookmark; "10001" means text and
        // bookmark shown, the rest hidden.
        String icons = "";
        for (int id : new int[]{R.id.iv_text, R.id.iv_image, R.id.iv_audio, R.id.iv_youtube, R.id.iv_bookmark}) {
            icons += list.getChildAt(row).findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return icons;
    }

    static List<String> posts(Activity a) {
        // The first read is discarded; the second, after idle(), includes rows added by work
        // posted to the main thread.
        List<String> rows = rows(a.findViewById(R.id.rv_posts));
        idle();
        return rows(a.findViewById(R.id.rv_posts));
    }

    @Test
    public void aCategoryListsItsPostsWithTheirIconsAndALongPressBookmarksOne() throws Exception {
        PostsActivity a = (PostsActivity) tap(0);
        assertEquals("Basics", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        List<String> rows = posts(a);
        // Row 0 is the category's header text and row 1 the placeholder ad; posts start at row 2.
        assertEquals("[Simple daily habits., Ad]", rows.subList(0, 2).toString());
        assertTrue(rows.get(2).startsWith("Morning light | Open the curtains and get "));
        assertEquals("[Drink water | Start the day with a glass of water. | Read, "
                + "Three deep breaths | Tap the counter after each slow breath., "
                + "A post without a title shows its text instead. | A post without a title shows its text instead.]",
                rows.subList(3, 6).toString());
        RecyclerView list = a.findViewById(R.id.rv_posts);
        // Rows 2 to 4 are Morning light (text only), Drink water (text and image) and Three deep
        // breaths (text and bookmark).
        assertEquals("10000 11000 10001", icons(list, 2) + " " + icons(list, 3) + " " + icons(list, 4));

        // The long press sets the bookmark on Morning light, post 2, which the database check two
        // lines later confirms.
        list.getChildAt(2).performLongClick();
        // Reading the rows again lets the list redraw before its icons are checked.
        rows(list);
        assertEquals("10001", icons(list, 2));
        assertEquals(1, database().getPost(2).getBookmark());

        a.onBackPressed();
        CategoriesActivity c = follow(a);
        assertEquals("Secrets 2 " + CategoriesTest.ROOT, CategoriesTest.grid(c));
        ((RecyclerView) c.findViewById(R.id.recyclerView)).getChildAt(2).performClick();
        a = follow(c);
        list = a.findViewById(R.id.rv_posts);
        rows(list);
        assertEquals("10100 11011", icons(list, 2) + " " + icons(list, 3));
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(2));
        // Rebinding position 3 into the row that hid its image checks that binding shows the image
        // again instead of keeping the old hidden state.
        list.getAdapter().bindViewHolder(row, 3); // the row without image, recycled for a post with one
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_post).getVisibility());
        // Opening Media, the grid's row 2, stored 2 as the last category.
        assertEquals(2, new Preferences(a).getLastCategory());
    }

    @Test
    public void aSubcategoryListsItsOwnPostsAndBackOpensItsParentsGrid() throws Exception {
        // Row 1 of the root grid is Beauty, and row 1 of Beauty's grid is Hair.
        PostsActivity a = (PostsActivity) tap(1, 1);
        assertEquals("[Care for your hair., Ad, Cold rinse | Finish your wash with a cold rinse., "
                + "Scalp massage | Massage the scalp for two minutes., Brush gently | Brush from the ends up.]",
                posts(a).toString());
        a.onBackPressed();
        assertEquals("Beauty 3 [Skin | ( 2 posts ) | Read, Hair | ( 3 posts )]",
                CategoriesTest.grid((CategoriesActivity) follow(a)));
    }
}
