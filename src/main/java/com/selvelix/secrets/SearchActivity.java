/*
 * Lists posts of one kind (favorites, bookmarks or the results of a tag search) under a single
 * header row that reports how many were found. The TYPE extra picks the kind and defaults to
 * search. Favorites and bookmarks are loaded from DataRepository in onCreate. A search query
 * arrives as an ACTION_SEARCH intent through handleIntent, from onCreate or onNewIntent, and
 * searchPosts refills the results list that the inner SearchAdapter reads. Rows open the post or
 * toggle its bookmark, and back, the toolbar arrow and the home action all return to the
 * categories screen.
 */
package com.selvelix.secrets;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvelix.secrets.adapters.MyGridLayoutManager;
import com.selvelix.secrets.config.AppConfig;
import com.selvelix.secrets.database.DataRepository;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.models.Post;
import com.selvelix.secrets.utils.AdHelper;
import com.selvelix.secrets.utils.Navigator;
import com.selvelix.secrets.utils.Counters;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private Bundle eventParams;
    private Toolbar toolbar;
    private DataRepository database;
    /**
     * Reloaded from the database on every search, so each query scans the current data.
     */
    private List<Post> allPosts = new ArrayList<>();
    /**
     * Starts as an empty list. The favorites and bookmarks branches replace it before the adapter
     * and layout manager are built. searchPosts later clears and fills it in place, so the
     * instance given to the layout manager stays the one being shown.
     */
    private List<Post> results = new ArrayList<>();
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * Set once in onCreate; the header wording and the type passed to Navigator.openContent both
     * depend on it.
     */
    private String postType;
    private RelativeLayout bannerLayout;
    private AdHelper adManager;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        adManager = new AdHelper(SearchActivity.this);

        // Init analytics
        analytics = FirebaseAnalytics.getInstance(this);
        eventParams = new Bundle();
        analytics.logEvent("search_activity", eventParams);

        // Get the type of search
        postType = getIntent().getStringExtra("com.selvelix.secrets.models.Post.TYPE");
        // Any intent without this extra is treated as a search.
        if (postType == null) {
            postType = "com.selvelix.secrets.models.Post.TYPE_SEARCH";
        }

        toolbar = findViewById(R.id.toolbar);
        // Banner advertising
        bannerLayout = findViewById(R.id.adsBanner);

        database = new DataRepository(SearchActivity.this);

        // For a search, results stay empty here and are filled by handleIntent further down.
        if (postType.equals("com.selvelix.secrets.models.Post.TYPE_FAVORITE")) {
            toolbar.setTitle(getString(R.string.favorites));
            results = database.getFavorites(1);
        } else if (postType.equals("com.selvelix.secrets.models.Post.TYPE_BOOKMARK")) {
            toolbar.setTitle(getString(R.string.action_posts_bookmark));
            results = database.getBookmarks(1);
        }


        // Set up the list of posts
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        // The adapter must exist before handleIntent runs, since searchPosts ends by calling
        // adapter.notifyDataSetChanged.
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);
        MyGridLayoutManager mGridLayoutManager = new MyGridLayoutManager(SearchActivity.this, 1,results);
        mGridLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(mGridLayoutManager);

        // Add the toolbar
        setSupportActionBar(toolbar);
        // Show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Capture the back button action
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Log analytics event
                eventParams = new Bundle();
                analytics.logEvent("button_back", eventParams);
                // Passes null for the category, where PostsActivity passes its current one.
                Navigator.openCategories(SearchActivity.this, null);
            }
        });

        // Get and show the post if it is needed
        if (postType.equals("com.selvelix.secrets.models.Post.TYPE_SEARCH")) {
            // Runs after setSupportActionBar, which handleIntent needs because it sets the title
            // through getSupportActionBar.
            handleIntent(getIntent());
        }

                // FACEBOOK interstitial
        if((Counters.count % 7) == 0) {
            // This is the same static counter and 0, 7, 14 cadence as in PostsActivity, with the
            // check before the increment. The banner below, by contrast, is requested on every
            // creation of this screen.
            adManager.showFacebookInterstitial("YOUR_AUDIENCE_INTERSTITIAL_PLACEMENT_ID");
        }
        // Banner advertising ADMOB
        adManager.showAdmobSmartBanner(bannerLayout, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
        // Increase app runtime counter
        Counters.count ++;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Binds the SearchView to this component's searchable configuration, so submitted queries
        // come back as ACTION_SEARCH intents for handleIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Set the query hint
        searchView.setQueryHint(getString(R.string.search_hint));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home:
                Navigator.openCategories(SearchActivity.this, null);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents with other actions leave the title and results unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query becomes the toolbar title, replacing any title set in onCreate.
            getSupportActionBar().setTitle("" + query);
            searchPosts(query);
        }
    }

    /**
     * Matching is a case-insensitive substring test on each post's tags, so query "Cat" matches
     * tags "black cats". Posts with null or empty tags never match. The scan stops as soon as 128
     * results are collected, keeping the order getAllPosts returned.
     */
    private void searchPosts(String query) {

        // Build the list of search results
        results.clear();

        // Get the list of posts
        allPosts = database.getAllPosts();

        // Search for posts based on query, at most 128 results
        for (int i = 0; i < allPosts.size() && results.size() < 128; i++) {
            if (allPosts.get(i).getTags() != null && !allPosts.get(i).getTags().equals("")) {

                if (allPosts.get(i).getTags().toLowerCase().contains(query.toLowerCase())) {
                    results.add(allPosts.get(i));
                }
            }
        }

        // Rebinds the header too, so its count follows the new results.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Log analytics event
        eventParams = new Bundle();
        analytics.logEvent("button_back", eventParams);
        // Same event and destination as the toolbar arrow.
        Navigator.openCategories(SearchActivity.this, null);
    }

    /**
     * Position 0 is the header and positions 1 onward are results at index position - 1, with no
     * ad row. getItemCount is results.size() + 1, so 3 results give 4 rows and positions 1, 2, 3
     * map to indexes 0, 1, 2. The adapter reads the activity's results field directly, so changes
     * to it show on the next refresh.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

        /**
         * Overwritten on every bind and click; it holds only the post being handled at that
         * moment.
         */
        private Post currentPost;
        private String cachedTitle;
        /**
         * Resolved once, when the adapter is constructed in onCreate after setContentView.
         */
        private int colorSecondary = ContextCompat.getColor(SearchActivity.this, R.color.colorSecondary);
        private int colorSecondaryDark = ContextCompat.getColor(SearchActivity.this, R.color.colorSecondaryDark);

        /**
         * Shared by both layouts. findViewById returns null for ids a layout lacks, so each field
         * is only reliable for the view type whose layout has that id.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private TextView titleText;
            private TextView messageText;
            private ImageView bookmarkIcon;
            private ImageView postImage;
            private CardView cardView;

            public SearchViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                bookmarkIcon = rootView.findViewById(R.id.iv_bookmark);
                titleText = rootView.findViewById(R.id.tv_title);
                messageText = itemView.findViewById(R.id.tv_message);
                postImage = itemView.findViewById(R.id.iv_post);
                cardView = rootView.findViewById(R.id.cv_post);
            }
        }

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // Type 0 inflates the header; every other type, which getItemViewType returns as 2,
            // inflates a result row.
            if(viewType == 0){
                view = li.inflate(R.layout.search_header, viewGroup, false);
            }
            else {
                view = li.inflate(R.layout.search_posts_row, viewGroup, false);
            }

            return new SearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchViewHolder holder, final int position) {

            // Header
            if (holder.getItemViewType() == 0) {

                // An empty result shows the empty-list message whatever the type.
                if (results.size() == 0) {
                    holder.messageText.setText(R.string.list_null_message);
                } else {
                    if (postType.equals("com.selvelix.secrets.models.Post.TYPE_SEARCH")) {
                        if (results.size() == 128) {
                            // The max-result line is appended to the format string before
                            // formatting, so the single count fills the combined text. A size of
                            // exactly 128 counts as reaching the cap set in searchPosts.
                            holder.messageText.setText(String.format(getString(R.string.list_search_size_message) + "\n" + getString(R.string.search_max_result), results.size()));
                        } else {
                            holder.messageText.setText(String.format(getString(R.string.list_search_size_message), results.size()));
                        }
                    }
                    else if (postType.equals("com.selvelix.secrets.models.Post.TYPE_FAVORITE")) {
                        // Favorites and bookmarks use the same count message without the cap line,
                        // since their lists are not limited.
                        holder.messageText.setText(String.format(getString(R.string.list_search_size_message), results.size()));
                    }
                    else if (postType.equals("com.selvelix.secrets.models.Post.TYPE_BOOKMARK")) {
                        holder.messageText.setText(String.format(getString(R.string.list_search_size_message), results.size()));
                    }
                }
            } else {
                // Posts
                if (results.size() > 0) {
                    // Index position - 1 skips the header row.
                    currentPost = results.get(position - 1);

                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentPost = results.get(position - 1);
                            // Passes this screen's type and -1 as the index, where PostsActivity
                            // passes its list index.
                            Navigator.openContent(SearchActivity.this, currentPost, postType, -1);
                        }
                    });

                    // Same toggle as in PostsActivity: the database gets the post with its old
                    // bookmark, then the in-memory bookmark is flipped.
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Log analytics event
                            eventParams = new Bundle();
                            analytics.logEvent("button_bookmark", eventParams);

                            currentPost = results.get(position - 1);
                            database.updateBookmark(currentPost);

                            if (currentPost.getBookmark() == 0) {
                                currentPost.setBookmark(1);
                            } else {
                                currentPost.setBookmark(0);
                            }

                            // Writes the same object back, then refreshes so the bookmark icon is
                            // redrawn from the flipped flag.
                            results.set(position - 1, currentPost);

                            adapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();

                            return true;
                        }
                    });

                    // The category id and the child category id are both looked up as categories. When
                    // they differ, the child category id is used. The category here only supplies the
                    // fallback image.
                    Category category;
                    if(currentPost.getChildCategoryId() == currentPost.getCategoryId()){
                        category = database.getCategory(currentPost.getCategoryId());
                    }
                    else {
                        category = database.getCategory(currentPost.getChildCategoryId());
                    }

                    // Image
                    if (currentPost.getImageUrl() != null && !currentPost.getImageUrl().equals("")) {
                        // Get the image from internet
                        if (currentPost.getImageUrl().contains("http://") || currentPost.getImageUrl().contains("https://")) {
                            // Apply the URL replacements
                            String imageString =  currentPost.getImageUrl();
                            // Same index-paired replacement as in PostsActivity; here it is also
                            // applied to category image URLs further down.
                            for (int i = 0; i < AppConfig.urlStringChange.length; i++) {
                                imageString = imageString.replace(AppConfig.urlStringChange[i],AppConfig.urlStringToChange[i]);
                            }

                           // thumbnail(0.1f) shows a copy at 10% of the full size first, smaller
                           // than the 20% used in the category list.
                           Glide.with(SearchActivity.this).load(imageString).placeholder(R.drawable.no_image_available_thumbnail).thumbnail(0.1f).crossFade().centerCrop().into(holder.postImage);
                        }
                        // Get the image from assets
                        else {
                            Glide.with(SearchActivity.this).load("file:///android_asset/post_images/" + currentPost.getImageUrl()).placeholder(R.drawable.no_image_available_thumbnail).thumbnail(0.1f).crossFade().centerCrop().into(holder.postImage);
                        }
                    } else {
                        // A post without an image falls back to its category's image, and then to
                        // the placeholder.
                        if (category.getImage() != null && !category.getImage().equals("")) {
                            // Get the image from internet
                            if (category.getImage().contains("http://") || category.getImage().contains("https://")) {
                                // Apply the URL replacements
                                String imageString =  category.getImage();
                                for (int i = 0; i < AppConfig.urlStringChange.length; i++) {
                                    imageString = imageString.replace(AppConfig.urlStringChange[i],AppConfig.urlStringToChange[i]);
                                }

                               Glide.with(SearchActivity.this).load(imageString).placeholder(R.drawable.no_image_available_thumbnail).thumbnail(0.1f).crossFade().centerCrop().into(holder.postImage);
                            }
                            // Get the image from assets
                            else {
                               // Category file names are looked up under category_images, not
                               // post_images.
                               Glide.with(SearchActivity.this).load("file:///android_asset/category_images/" + category.getImage()).placeholder(R.drawable.no_image_available_thumbnail).thumbnail(0.1f).crossFade().centerCrop().into(holder.postImage);
                            }
                        } else {
                            // No image at all: the row shows the placeholder, not a recycled picture.
                            Glide.clear(holder.postImage);
                            holder.postImage.setImageResource(R.drawable.no_image_available_thumbnail);
                        }
                    }

                    // Title
                    cachedTitle = currentPost.getTitle();
                    // Unlike the category list, there is no content fallback; an empty title goes
                    // straight to no_title.
                    if (cachedTitle == null || cachedTitle.equals("")) {
                        cachedTitle = getString(R.string.no_title);
                    }
                    holder.titleText.setText(cachedTitle);

                    // Card background color
                    if (currentPost.getIsFavorite() == 1) {
                        holder.cardView.setCardBackgroundColor(colorSecondaryDark);
                    } else {
                        holder.cardView.setCardBackgroundColor(colorSecondary);
                    }
                    // Bookmark
                    if (currentPost.getBookmark() == 1) {
                        // Shown only when the in-memory bookmark flag is 1, which the long-press
                        // handler flips before refreshing.
                        holder.bookmarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.bookmarkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position after 0 is a result row; type 1 is never returned here, so no ad row
            // exists.
            if(position == 0){
                return 0;
            }
            else {
                return 2;
            }
        }

        @Override
        public int getItemCount() {
            // The +1 is the header row and must match the position - 1 offset used when binding.
            return results.size() + 1;
        }

    }
}
