/*
 * Checks DataRepository's content rules on the database shipped with the app. open() builds a
 * repository and calls createDatabase before any query. categories() writes each category as name,
 * posts/read, ismain and parent, and ids() reduces posts to their ids, sorted when order is not
 * part of the rule. The tests cover root and subcategory counts, post lists and their order, and
 * favourites and bookmarks. The last test shows that each update flips a flag and that a second
 * createDatabase keeps the changed file.
 */
package com.selvelix.secrets.database;

import com.selvelix.secrets.AppTest;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.models.Post;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The content rules the screens rest on, on the shipped database. */
public class DataRepositoryTest extends AppTest {

    private static DataRepository open() throws Exception {
        DataRepository db = new DataRepository(RuntimeEnvironment.getApplication());
        db.createDatabase();
        return db;
    }

    /** Each category as: name posts/read ismain parent. */
    private static String categories(List<Category> list, DataRepository db) {
        StringBuilder s = new StringBuilder();
        for (Category c : list) {
            // For example "Basics 4/1 0 0" is 4 posts, 1 read, ismain 0 and parent 0.
            s.append(c.getName()).append(' ').append(c.getPostCount()).append('/').append(db.getReadCount(c))
                    .append(' ').append(c.getIsMain()).append(' ').append(c.getParent()).append(';');
        }
        return s.toString();
    }

    private static List<Integer> ids(List<Post> posts, boolean sorted) {
        List<Integer> ids = new ArrayList<>();
        for (Post p : posts) {
            ids.add(p.getId());
        }
        if (sorted) {
            Collections.sort(ids);
        }
        return ids;
    }

    @Test
    public void rootAndSubcategoriesWithTheirPostAndReadCounts() throws Exception {
        DataRepository db = open();
        // Beauty's 5 posts and 2 read are the sum of its subcategories in the next line: Skin 2/2
        // and Hair 3/0. Beauty, the only root with subcategories, is also the only one with ismain
        // 1.
        assertEquals("Basics 4/1 0 0;Beauty 5/2 1 0;Media 3/0 0 0;", categories(db.getRootCategories(), db));
        assertEquals("Skin 2/2 0 2;Hair 3/0 0 2;", categories(db.getCategoriesByParent(2), db));
        assertEquals(5, db.getCategories().size());
        Category hair = db.getCategory(5);
        assertEquals("Hair", hair.getName());
        // Hair's index 1 is its position in its parent's list above, after Skin.
        assertEquals(1, db.getCategoryIndex(hair));
    }

    @Test
    public void postsOfARootOrASubcategoryInOrderAndTheFavouritesAndBookmarks() throws Exception {
        DataRepository db = open();
        // The repository's order is checked as it comes: post 2 before post 1, so the order is not
        // by id.
        assertEquals("[2, 1, 3, 4]", ids(db.getPosts(1, 1), false).toString());
        assertEquals("[11, 10, 12]", ids(db.getPosts(5, 0), false).toString());
        assertEquals("[8, 9]", ids(db.getPosts(4, 0), false).toString());
        assertTrue(db.getPosts(4, 1).isEmpty());
        assertEquals(12, db.getAllPosts().size());
        // Sorted because only which posts count as favourites is checked here, not their order.
        assertEquals("[2, 5, 9]", ids(db.getFavorites(1), true).toString());
        assertEquals("[3, 6, 9, 11]", ids(db.getBookmarks(1), true).toString());
    }

    @Test
    public void eachToggleWritesTheOppositeAndASecondStartKeepsIt() throws Exception {
        // The database file does not exist before the first open, so createDatabase here makes it
        // from the shipped copy.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("secrets.db").exists());
        DataRepository db = open();
        Post p = db.getPost(1);
        assertEquals("1 0 0", p.getIsRead() + " " + p.getIsFavorite() + " " + p.getBookmark());
        // Each update writes the opposite of the flag held by the given Post object: 1 0 0 becomes
        // 0 1 1.
        db.updateRead(p);
        db.updateFavorite(p);
        db.updateBookmark(p);
        // The second open reads the flipped flags back, so createDatabase keeps an existing file
        // instead of copying the shipped one over it.
        p = open().getPost(1);
        assertEquals("0 1 1", p.getIsRead() + " " + p.getIsFavorite() + " " + p.getBookmark());
        // Post 1 now joins the favourites and bookmarks that the first repository returns.
        assertEquals("[1, 2, 5, 9]", ids(db.getFavorites(1), true).toString());
        assertEquals("[1, 3, 6, 9, 11]", ids(db.getBookmarks(1), true).toString());
    }
}
