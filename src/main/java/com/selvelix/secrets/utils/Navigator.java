/*
 * Static helpers that start the app's screens and outside intents from a given Activity. Every
 * in-app screen method passes ids and positions as string-keyed extras, starts the target and then
 * finishes the caller, so the caller is removed rather than left underneath. The receiving
 * activities must read the same key strings. Store and developer-page links are checked for a
 * handler first and show an error toast instead of throwing.
 */
package com.selvelix.secrets.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selvelix.secrets.CategoriesActivity;
import com.selvelix.secrets.ContentActivity;
import com.selvelix.secrets.DashboardActivity;
import com.selvelix.secrets.PostsActivity;
import com.selvelix.secrets.R;
import com.selvelix.secrets.SearchActivity;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.models.Post;

public class Navigator {

    public static void openDashboard(Activity activity) {
        Intent myIntent = new Intent(activity, DashboardActivity.class);
        activity.startActivity(myIntent);
        activity.finish();
    }

    public static void openCategories(Activity activity, Category category) {
        Intent myIntent = new Intent(activity, CategoriesActivity.class);
        // A null category, or one whose parent is 0, opens the categories screen with no id extra.
        // Otherwise the parent's id is passed; for example, a category with parent 5 opens the
        // list for category 5.
        if (category != null && category.getParent() != 0)
            myIntent.putExtra("com.selvelix.secrets.models.Category.ID", category.getParent());
        activity.startActivity(myIntent);
        activity.finish();
    }

    public static void openPosts(Activity activity, Category category, int position, int postPosition) {
        Intent myIntent = new Intent(activity, PostsActivity.class);
        // category must be non-null. Its id, the list position and the post position are all
        // forwarded.
        myIntent.putExtra("com.selvelix.secrets.models.Category.ID", category.getId());
        myIntent.putExtra("com.selvelix.secrets.models.Category.POSITION", position);
        myIntent.putExtra("com.selvelix.secrets.POST_POSITION", postPosition);
        activity.startActivity(myIntent);
        activity.finish();
    }

    public static void openContent(Activity activity, Post post, String from, int postPosition) {
        Intent myIntent = new Intent(activity, ContentActivity.class);
        // post must be non-null, and only its id is forwarded, not the Post object.
        myIntent.putExtra("com.selvelix.secrets.models.Post.ID", post.getId());
        myIntent.putExtra("com.selvelix.secrets.FROM", from);
        myIntent.putExtra("com.selvelix.secrets.POST_POSITION", postPosition);
        activity.startActivity(myIntent);
        activity.finish();
    }

    public static void openSearch(Activity activity, String type) {
        Intent myIntent = new Intent(activity, SearchActivity.class);
        myIntent.putExtra("com.selvelix.secrets.models.Post.TYPE", type);
        activity.startActivity(myIntent);
        activity.finish();
    }

    public static void openStore(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selvelix.secrets"));
        // Checking for a handler first avoids an exception when nothing can open the URL.
        if (activity.getPackageManager().queryIntentActivities(i, 0).size() > 0)
            activity.startActivity(i);
        else
            Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }

    public static void shareText(Activity activity, String shareText) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        // The chooser is always shown, titled from resources, even when only one app could handle
        // the share.
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_chooser_title)));
    }

    public static void openDeveloperPage(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher"));
        if (activity.getPackageManager().queryIntentActivities(i, 0).size() > 0)
            activity.startActivity(i);
        else
            Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }
}
