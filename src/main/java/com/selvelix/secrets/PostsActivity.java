/*
 * Shows the posts of one category as a scrolling list: the first row is a category header, the
 * second an ad slot, then one row per post. onCreate reads a category id and a post index from the
 * launching intent and loads the category and its posts from DataRepository. It hands that same
 * list to the inner PostsAdapter and to the layout manager. Tapping a row opens the post, and
 * long-pressing toggles its bookmark in the database and in memory. The back key, the toolbar
 * arrow and the home action all return to the categories screen, and a static counter shared with
 * SearchActivity decides when a full-screen ad is shown.
 */
package com.selvelix.secrets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvelix.secrets.adapters.MyGridLayoutManager;
import com.selvelix.secrets.config.AppConfig;
import com.selvelix.secrets.database.DataRepository;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.models.Post;
import com.selvelix.secrets.utils.AdHelper;
import com.selvelix.secrets.utils.Navigator;
import com.selvelix.secrets.utils.Preferences;
import com.selvelix.secrets.utils.Counters;

import java.util.List;

public class PostsActivity extends AppCompatActivity {

    /**
     * A fresh empty Bundle is assigned before each analytics event, so the events carry no
     * parameters.
     */
    private Bundle eventParams;
    private Toolbar toolbar;
    private Preferences positionStore;
    private Category category;
    private List<Post> posts;
    private PostsAdapter adapter;
    /**
     * Index into posts of the post to highlight; it drives both the initial scroll and the shake
     * animation on that row's title.
     */
    private int postPosition;
    private DataRepository database;
    private AdHelper adManager;
    private FirebaseAnalytics analytics;


    /**
     * Overrides the system back key without calling super, so the activity is not simply popped;
     * it logs the same event as the toolbar arrow and opens the categories screen for the current
     * category.
     */
    @Override
    public void onBackPressed() {
        // Log analytics event
        eventParams = new Bundle();
        analytics.logEvent("button_back", eventParams);
        Navigator.openCategories(PostsActivity.this, category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_activity);
        // Ad manager
        adManager = new AdHelper(PostsActivity.this);
        // Init analytics
        analytics = FirebaseAnalytics.getInstance(this);
        eventParams = new Bundle();
        analytics.logEvent("posts_activity", eventParams);

        // Defaults to 0 when the extra is absent, so the first post is scrolled to and shaken
        // unless the caller passes a negative value.
        postPosition = getIntent().getIntExtra("com.selvelix.secrets.POST_POSITION", 0);
        positionStore = new Preferences(PostsActivity.this);
        toolbar = findViewById(R.id.toolbar);
        database = new DataRepository(PostsActivity.this);
        // A missing id extra looks up category 0. Everything after this reads category, so this
        // lookup must stay ahead of the code below.
        category = database.getCategory(getIntent().getIntExtra("com.selvelix.secrets.models.Category.ID", 0));

        // Stores the last category only for categories with parent 0. A missing POSITION extra
        // reads as 0, which passes the >= 0 test and stores 0.
        if (getIntent().getIntExtra("com.selvelix.secrets.models.Category.POSITION", 0) >= 0 && category.getParent() == 0){
            positionStore.setLastCategory(getIntent().getIntExtra("com.selvelix.secrets.models.Category.POSITION", 0));
        }

        // Get the list of posts from database
        if (category.getParent() == 0) {
            // The second argument depends only on the category's parent: 1 when parent is 0,
            // otherwise 0.
            posts = database.getPosts(category.getId(), 1);
        } else {
            posts = database.getPosts(category.getId(), 0);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_posts);
        recyclerView.setHasFixedSize(false);
        // The adapter receives the same list instance, so posts.set in the long-press handler
        // changes the list this activity holds as well.
        adapter = new PostsAdapter(posts, category);
        recyclerView.setAdapter(adapter);
        // The layout manager is handed the posts list too; it should stay the same instance the
        // adapter uses.
        MyGridLayoutManager mGridLayoutManager = new MyGridLayoutManager(PostsActivity.this, 1,posts);
        mGridLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(mGridLayoutManager);

        // Appending "" converts the name to a String for setTitle; a null name would appear as the
        // text null.
        toolbar.setTitle(category.getName() + "");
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
                Navigator.openCategories(PostsActivity.this, category);
            }
        });

        // FACEBOOK interstitial
        if((Counters.count % 7) == 0) {
            // Counters.count is a static field that SearchActivity also checks and increments, so
            // one sequence spaces the ads across both screens. The check runs before the
            // increment, so counts 0, 7, 14 and so on show the interstitial.
            adManager.showFacebookInterstitial("YOUR_AUDIENCE_INTERSTITIAL_PLACEMENT_ID");
        }
        // Increase app runtime counter
        Counters.count ++;

        // Scrolls only after the adapter and layout manager are attached; before that there are no
        // positions to scroll to. A post's adapter position is its index + 2 (header & ads); -1, no
        // post, scrolls nowhere.
        if (postPosition >= 0) {
            mGridLayoutManager.scrollToPosition(postPosition + 2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posts, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two type strings are the same ones SearchActivity compares its TYPE extra against to
        // pick favorites or bookmarks.
        switch (item.getItemId()) {
            case R.id.action_favorites:
                Navigator.openSearch(PostsActivity.this, "com.selvelix.secrets.models.Post.TYPE_FAVORITE");
                break;
            case R.id.action_bookmark:
                Navigator.openSearch(PostsActivity.this, "com.selvelix.secrets.models.Post.TYPE_BOOKMARK");
                break;
            case R.id.action_home:
                Navigator.openCategories(PostsActivity.this, category);
                break;
            default:
                break;
        }

        // Every item, handled or not, still goes to super; the toolbar arrow is handled by the
        // navigation listener in onCreate, not here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps adapter positions to three row kinds: 0 is the header, 1 the ad slot, and 2 onward are
     * posts at index position - 2. getItemCount adds 2 to the list size, so the header and ad rows
     * appear even with no posts. With 3 posts the count is 5, and positions 2, 3, 4 show posts 0,
     * 1, 2.
     */
    public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostViewHolder> {

        private List<Post> posts;
        /**
         * Overwritten on every bind and in every click handler, so it only holds the post being
         * handled at that moment, never a per-row value.
         */
        private Post currentPost;
        private Category category;
        /**
         * A second DataRepository instance, separate from the activity's database field.
         */
        private DataRepository database;
        /**
         * Scratch field for the title being built during one bind; it is only read within that
         * bind.
         */
        private String cachedTitle;
        private Animation shakeAnimation;
        private int colorSecondary;
        private int colorSecondaryDark;

        public PostsAdapter(List<Post> posts, Category category) {
            this.posts = posts;
            database = new DataRepository(PostsActivity.this);
            this.category = category;
            // Loaded once here and reused by every row that needs the shake.
            shakeAnimation = AnimationUtils.loadAnimation(PostsActivity.this, R.anim.shake_horizontal);
            colorSecondary = ContextCompat.getColor(PostsActivity.this, R.color.colorSecondary);
            colorSecondaryDark = ContextCompat.getColor(PostsActivity.this, R.color.colorSecondaryDark);
        }

        /**
         * One holder type serves all three layouts. findViewById returns null for ids a layout
         * lacks, so each field is only usable for the view type whose layout contains that id.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private TextView noteText;
            private TextView titleText;
            private TextView contentText;
            private TextView messageText;
            private ImageView bookmarkIcon;
            private ImageView textIcon;
            private ImageView imageIcon;
            private ImageView youtubeIcon;
            private ImageView audioIcon;
            private ImageView postImage;
            private RelativeLayout adsLayout;
            private ImageView categoryIcon;
            private CardView cardView;

            public PostViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                adsLayout = itemView.findViewById(R.id.adsNatif);
                categoryIcon = itemView.findViewById(R.id.iv_category);
                bookmarkIcon = itemView.findViewById(R.id.iv_bookmark);
                youtubeIcon = itemView.findViewById(R.id.iv_youtube);
                imageIcon = itemView.findViewById(R.id.iv_image);
                textIcon = itemView.findViewById(R.id.iv_text);
                audioIcon = itemView.findViewById(R.id.iv_audio);
                noteText = itemView.findViewById(R.id.tv_note);
                titleText = itemView.findViewById(R.id.tv_title);
                contentText = itemView.findViewById(R.id.tv_content);
                messageText = itemView.findViewById(R.id.tv_message);
                postImage = itemView.findViewById(R.id.iv_post);
                cardView = itemView.findViewById(R.id.cv_post);
            }
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Rows are inflated with attachToRoot false because RecyclerView attaches each row
            // itself.
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // These view types must match the values getItemViewType returns: 0 header, 1 ad,
            // anything else a post row.
            if(viewType == 0){
                view = li.inflate(R.layout.posts_header, viewGroup, false);
            }
            else  if(viewType == 1){
                view = li.inflate(R.layout.posts_ads, viewGroup, false);
            }
            else {
                view = li.inflate(R.layout.posts_row, viewGroup, false);
            }

            return new PostViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PostViewHolder holder, final int position) {

            // Native ads
            if (holder.getItemViewType() == 1) {
                // The native ad is requested into adsLayout each time the ad row is bound.
                adManager.showFacebookNativeBanner(holder.adsLayout, "YOUR_AUDIENCE_NATIVE_PLACEMENT_ID");
            }

            // Header
            else if (holder.getItemViewType() == 0) {
                database.getCategoryIndex(category);

                // The header shows the empty-list message when there are no posts, and the
                // category content otherwise.
                if (posts.size() == 0) {
                    holder.messageText.setText(R.string.list_null_message);
                } else {
                    holder.messageText.setText(category.getContent());
                }

                // Load the icon
                if(category.getImage() != null && !category.getImage().equals("")) {
                    // Get the image from internet
                    if(category.getImage().contains("http://") || category.getImage().contains("https://")){
                        Glide.with(PostsActivity.this).load(category.getImage()).placeholder(R.drawable.no_image_available).crossFade().animate(R.anim.popin).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.categoryIcon);
                    }
                    // Get the image from assets
                    else {
                        Glide.with(PostsActivity.this)
                                .load("file:///android_asset/category_images/" + category.getImage())
                                .placeholder(R.drawable.no_image_available)
                                .crossFade()
                                .animate(R.anim.popin)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(holder.categoryIcon);
                    }
                } else {
                    // This sets the view's background, not its image drawable.
                    holder.categoryIcon.setBackgroundResource(R.drawable.no_image_available);
                }
            } else {
                // Posts
                if (posts.size() > 0) {
                    //position -2 => header & ads
                    currentPost = posts.get(position - 2);

                    // With an empty list getItemCount is 2, so only the header and ad rows exist;
                    // the size check above keeps position - 2 from indexing an empty list. This
                    // listener captures the position from this bind and reads the post again at
                    // click time.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //position -2 => header & ads
                            currentPost = posts.get(position - 2);
                            // Passes an empty type string and the post's index in this category's
                            // list; SearchActivity passes its type and -1 instead.
                            Navigator.openContent(PostsActivity.this, currentPost, "", position - 2);
                        }
                    });

                    // The database update gets the post with its old bookmark, and then the
                    // in-memory bookmark is flipped 0 to 1 or anything else to 0. The full refresh
                    // redraws the bookmark icon from that flipped value.
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Log analytics event
                            eventParams = new Bundle();
                            analytics.logEvent("button_bookmark", eventParams);
                            //position -2 => header & ads
                            currentPost = posts.get(position - 2);
                            database.updateBookmark(currentPost);

                            if (currentPost.getBookmark() == 0) {
                                currentPost.setBookmark(1);
                            } else {
                                currentPost.setBookmark(0);
                            }

                            //position -2 => header & ads
                            posts.set(position - 2, currentPost);
                            // A full refresh rebinds every row, including the header and ad,
                            // rather than only the toggled one.
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                    });

                    // Init icons and set the visibility when they are needed
                    // Content
                    if (currentPost.getContent() != null && !currentPost.getContent().equals("")) {
                        holder.textIcon.setVisibility(View.VISIBLE);
                        // Html
                        if (currentPost.getIsHtml() == 1) {
                            // The stripped text is written back into the Post, so the shared list
                            // holds plain text from then on. For example, content "<b>Hi</b>"
                            // becomes "Hi", and later binds run fromHtml again on the already
                            // plain text.
                            currentPost.setContent(Html.fromHtml(currentPost.getContent()).toString());
                        }
                        holder.contentText.setText(currentPost.getContent());
                    } else {
                        // Rows without content show the category content in its place.
                        holder.contentText.setText(category.getContent());
                        holder.textIcon.setVisibility(View.GONE);
                    }

                    // Image
                    if (currentPost.getImageUrl() != null && !currentPost.getImageUrl().equals("")) {
                        // The small image marker and the large picture are shown together here and
                        // hidden together below.
                        holder.imageIcon.setVisibility(View.VISIBLE);
                        holder.postImage.setVisibility(View.VISIBLE);
                        // Get the image from internet
                        if(currentPost.getImageUrl().contains("http://") || currentPost.getImageUrl().contains("https://")) {
                            // Apply the URL replacements
                            String imageString =  currentPost.getImageUrl();
                            // urlStringChange and urlStringToChange are paired by index and applied in order,
                            // each to every occurrence. urlStringToChange needs at least as many
                            // entries as urlStringChange.
                            for (int i = 0; i < AppConfig.urlStringChange.length; i++) {
                                imageString = imageString.replace(AppConfig.urlStringChange[i],AppConfig.urlStringToChange[i]);
                            }

                            // thumbnail(0.2f) first shows a copy at 20% of the full size while the
                            // full image loads; centerCrop fills the view and trims the overflow.
                            Glide.with(PostsActivity.this).load(imageString).placeholder(R.drawable.no_image_available_thumbnail).thumbnail(0.2f).crossFade().centerCrop().into(holder.postImage);
                        }
                        // Get the image from assets
                        else {
                            // Values that are not URLs are file names under the post_images assets
                            // folder, and they get none of the replacements applied to URLs.
                            Glide.with(PostsActivity.this).load("file:///android_asset/post_images/" + currentPost.getImageUrl()).placeholder(R.drawable.no_image_available_thumbnail).thumbnail(0.2f).crossFade().centerCrop().into(holder.postImage);
                        }
                    } else {
                        holder.imageIcon.setVisibility(View.GONE);
                        holder.postImage.setVisibility(View.GONE);
                    }

                    // Title
                    cachedTitle = currentPost.getTitle();
                    // Title fallback order: the title, then the content (HTML stripped when isHtml
                    // == 1), then the no_title string.
                    if (cachedTitle == null || cachedTitle.equals("")) {
                        if (currentPost.getContent() != null && !currentPost.getContent().equals("")) {
                            // Html
                            if (currentPost.getIsHtml() == 1) {
                                cachedTitle = Html.fromHtml(currentPost.getContent()).toString();
                            } else {
                                cachedTitle = currentPost.getContent();
                            }
                        } else {
                            cachedTitle = getString(R.string.no_title);
                        }
                    }
                    holder.titleText.setText(cachedTitle);

                    // Animate the title of the selected post
                    //position -2 => header & ads
                    if (postPosition == position - 2) {
                        // Compares the remembered index with this row's post index. The else
                        // branch clears an animation left on a recycled holder, so only the
                        // selected row shakes.
                        holder.titleText.startAnimation(shakeAnimation);
                    } else {
                        holder.titleText.setAnimation(null);
                    }

                    // Note
                    if (currentPost.getIsRead() == 1) {
                        // Rows whose read flag is 1 show the note text.
                        holder.noteText.setVisibility(View.VISIBLE);
                    } else {
                        holder.noteText.setVisibility(View.GONE);
                    }
                    // Card background color
                    if (currentPost.getIsFavorite() == 1) {
                        // Favorites get the darker card color; both colors were resolved once in
                        // the constructor.
                        holder.cardView.setCardBackgroundColor(colorSecondaryDark);
                    } else {
                        holder.cardView.setCardBackgroundColor(colorSecondary);
                    }
                    // Bookmark
                    if (currentPost.getBookmark() == 1) {
                        // The icon follows the in-memory bookmark flag, which the long-press
                        // handler flips before refreshing.
                        holder.bookmarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.bookmarkIcon.setVisibility(View.GONE);
                    }
                    // Audio
                    if (currentPost.getAudio() != null && !currentPost.getAudio().equals("")) {
                        holder.audioIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.audioIcon.setVisibility(View.GONE);
                    }
                    // Video
                    if (currentPost.getYoutube() != null && !currentPost.getYoutube().equals("")) {
                        holder.youtubeIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.youtubeIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position alone decides the type, whatever the list holds.
            if(position == 0){
                return 0;
            }
            else if(position == 1){
                return 1;
            }
            else {
                return 2;
            }
        }

        @Override
        public int getItemCount() {
            // The +2 covers the header and ad rows and must match the position - 2 offset used
            // when binding.
            return posts.size() + 2;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
