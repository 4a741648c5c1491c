/*
 * Drives CategoriesActivity in one run. The root grid has two columns with read progress per row.
 * Clicking a parent switches the same activity to its children in three columns and saves the
 * clicked position. Back or refresh returns to the root, and back at the root finishes. A fresh
 * start animates only the second row's title.
 */
package com.selvelix.secrets;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;

import com.selvelix.secrets.utils.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The categories grid, a parent's child grid, back and refresh, the remembered position. */
public class CategoriesTest extends AppTest {

    /**
     * Row texts of the root grid in order; the newline in Beauty's row sits inside a single
     * TextView's text, since it has no " | " around it.
     */
    static final String ROOT = "[Basics | ( 4 posts ), Beauty | Sections\n( 5 posts ), Media | ( 3 posts )]";

    static String grid(CategoriesActivity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle() + " "
                + ((GridLayoutManager) list.getLayoutManager()).getSpanCount() + " " + rows(list);
    }

    static String progress(CategoriesActivity a, int row) {
        ProgressBar bar = ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(row)
                .findViewById(R.id.pb_read);
        // Shown as progress/max, so the root Beauty row's 2/5 means two of its five posts are
        // read.
        return bar.getProgress() + "/" + bar.getMax();
    }

    @Test
    public void browseACategoryAndReturnToTheRoot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class);
        CategoriesActivity a = start(CategoriesActivity.class, intent);
        assertEquals("Secrets 2 " + ROOT, grid(a));
        assertEquals(Arrays.asList("1/4", "2/5", "0/3"), Arrays.asList(progress(a, 0), progress(a, 1), progress(a, 2)));

        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.getChildAt(1).performClick();
        assertEquals("Beauty 3 [Skin | ( 2 posts ) | Read, Hair | ( 3 posts )]", grid(a));
        assertEquals("2/2", progress(a, 0));
        // Beauty is at index 1 among the root rows, and that index is what gets saved.
        assertEquals(1, new Preferences(a).getLastCategory());

        a.onBackPressed();
        assertEquals("Secrets 2 " + ROOT, grid(a));
        list.getChildAt(1).performClick();
        a.onRefresh();
        assertEquals("Secrets 2 " + ROOT, grid(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        CategoriesActivity next = start(CategoriesActivity.class, intent);
        RecyclerView rows = next.findViewById(R.id.recyclerView);
        next.onRefresh(); // a fresh bind: the first draw ends the shake at once here
        rows(rows);
        // The first title's animation has ended after layout, while the second row's title still
        // has one.
        assertNull(rows.getChildAt(0).findViewById(R.id.tv_title).getAnimation());
        assertNotNull(rows.getChildAt(1).findViewById(R.id.tv_title).getAnimation());
    }
}
