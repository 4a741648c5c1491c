/*
 * Gives read and write access to the app's SQLite content database, which ships as an asset and is
 * copied to the database path by createDatabase before first use. Each public query builds a WHERE
 * fragment and hands it to the categories or posts helper. That helper runs a parameterised SELECT
 * * sorted by the order column and maps each row by column position into a model. Categories also
 * get a post count from one extra query per row, and the update methods flip a 0/1 flag on a
 * single post row.
 */
package com.selvelix.secrets.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvelix.secrets.config.AppConfig;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.models.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The content database shipped in assets, copied out on the first start.
 */
public class DataRepository extends SQLiteOpenHelper {
    private Context context;

    public DataRepository(Context context) {
        // Version 1 with an empty onCreate and onUpgrade means the helper never builds a schema,
        // so the tables exist only after createDatabase has copied the asset file.
        super(context, AppConfig.dbName, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(AppConfig.dbName);
        // An existing file is kept, so read, favourite and bookmark flags written earlier survive
        // restarts, and the asset is copied only once.
        if (file.exists())
            return;
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(AppConfig.dbName);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0)
            out.write(buffer, 0, length);
        out.close();
        in.close();
    }

    public List<Category> getRootCategories() {
        return getCategoriesByParent(0);
    }

    public List<Category> getCategoriesByParent(int parent) {
        // Parent 0 marks a root category, which getRootCategories and countPosts both rely on.
        return categories(" WHERE cat_parent = ?", "" + parent);
    }

    public Category getCategory(int id) {
        // Throws IndexOutOfBoundsException when no category has this id.
        return categories(" WHERE cat_id = ?", "" + id).get(0);
    }

    public List<Category> getCategories() {
        return categories("");
    }

    public int getReadCount(Category category) {
        // Uses the same post filter as the category's post count, narrowed to rows whose po_isread
        // is 1.
        return countPosts(category, " AND po_isread = 1");
    }

    public int getCategoryIndex(Category category) {
        // Counts siblings with a lower cat_order, which gives the zero-based position under the
        // parent; with distinct orders 1, 2 and 3, the category with order 3 gets 2.
        return number("SELECT COUNT(*) FROM category WHERE cat_parent = ? AND cat_order < ?",
                "" + category.getParent(), "" + category.getOrder());
    }

    public Post getPost(int id) {
        return posts(" WHERE po_id = ?", "" + id).get(0);
    }

    public List<Post> getPosts(int categoryId, int flag) {
        // A flag of 1 matches posts by their top-level category column, and any other value
        // matches by the child category column.
        return posts(" WHERE " + (flag == 1 ? "po_category_id" : "po_child_category_id") + " = ?", "" + categoryId);
    }

    public List<Post> getAllPosts() {
        return posts("");
    }

    public List<Post> getFavorites(int favorite) {
        return posts(" WHERE po_isfavorite = ?", "" + favorite);
    }

    public List<Post> getBookmarks(int bookmark) {
        return posts(" WHERE po_bookmark = ?", "" + bookmark);
    }

    public void updateFavorite(Post post) {
        toggle(post, "po_isfavorite", post.getIsFavorite());
    }

    public void updateRead(Post post) {
        toggle(post, "po_isread", post.getIsRead());
    }

    public void updateBookmark(Post post) {
        toggle(post, "po_bookmark", post.getBookmark());
    }

    private void toggle(Post post, String column, int value) {
        ContentValues values = new ContentValues();
        // Writes the opposite of the value passed in, so 0 becomes 1 and any non-zero value
        // becomes 0. The Post object is not changed here, so callers must reread the post to see
        // the new state.
        values.put(column, value == 0 ? 1 : 0);
        getWritableDatabase().update("post", values, "po_id = ?", new String[]{"" + post.getId()});
    }

    private int number(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        int number = cursor.getInt(0);
        cursor.close();
        return number;
    }

    private int countPosts(Category category, String condition) {
        return number("SELECT COUNT(*) FROM post WHERE "
                + (category.getParent() == 0 ? "po_category_id" : "po_child_category_id") + " = ?" + condition,
                "" + category.getId());
    }

    private List<Category> categories(String where, String... args) {
        List<Category> list = new ArrayList<Category>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM category" + where + " ORDER BY cat_order", args);
        while (cursor.moveToNext())
            list.add(toCategory(cursor));
        cursor.close();
        // Counts are filled in after the cursor is closed, with one COUNT query per category.
        for (Category category : list)
            category.setPostCount(countPosts(category, ""));
        return list;
    }

    private Category toCategory(Cursor cursor) {
        Category category = new Category();
        // SELECT * is mapped by index, so these positions must match the category table's column
        // order.
        category.setId(cursor.getInt(0));
        category.setOrder(cursor.getInt(1));
        category.setName(cursor.getString(2));
        category.setContent(cursor.getString(3));
        category.setImage(cursor.getString(4));
        category.setThumbnail(cursor.getString(5));
        category.setParent(cursor.getInt(6));
        category.setIsMain(cursor.getInt(7));
        return category;
    }

    private List<Post> posts(String where, String... args) {
        List<Post> list = new ArrayList<Post>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM post" + where + " ORDER BY po_order"
                + (AppConfig.postOrderByDesc ? " DESC" : ""), args);
        while (cursor.moveToNext())
            list.add(toPost(cursor));
        cursor.close();
        return list;
    }

    private Post toPost(Cursor cursor) {
        Post post = new Post();
        // Sixteen columns are read by position from SELECT *, in the post table's column order.
        post.setId(cursor.getInt(0));
        post.setCategoryId(cursor.getInt(1));
        post.setChildCategoryId(cursor.getInt(2));
        post.setInteger(cursor.getInt(3));
        post.setTags(cursor.getString(4));
        post.setTitle(cursor.getString(5));
        post.setContent(cursor.getString(6));
        post.setNote(cursor.getString(7));
        post.setImageUrl(cursor.getString(8));
        post.setAudio(cursor.getString(9));
        post.setYoutube(cursor.getString(10));
        post.setOrder(cursor.getInt(11));
        post.setIsHtml(cursor.getInt(12));
        post.setIsRead(cursor.getInt(13));
        post.setIsFavorite(cursor.getInt(14));
        post.setBookmark(cursor.getInt(15));
        return post;
    }
}
