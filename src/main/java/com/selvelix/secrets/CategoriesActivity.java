/*
 * Shows a grid of categories with read-progress bars, lets the user drill into child categories or
 * open a category's posts, and offers search, bookmarks, favorites, sharing and a store link from
 * the drawer and toolbar. onCreate wires the views, analytics and ads, then posts a task that
 * creates the database and calls loadInitialData, which either opens the category whose ID came in
 * the launching intent or shows the root list. openCategory and showRootCategories each replace
 * the shared categories list and call showGrid, which builds a new adapter and layout manager over
 * it. The inSubCategory flag they set decides whether back returns to the root grid or leaves the
 * screen, and savedPosition picks the root row that shakes and the row the grid scrolls to.
 */
package com.selvelix.secrets;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvelix.secrets.adapters.MyGridLayoutManager;
import com.selvelix.secrets.config.AppConfig;
import com.selvelix.secrets.database.DataRepository;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.utils.AdHelper;
import com.selvelix.secrets.utils.Navigator;
import com.selvelix.secrets.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CategoriesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used only to create the database in onCreate's posted task; categoryDb serves the category
     * queries.
     */
    private DataRepository database;

    private AdHelper adManager;

    private RelativeLayout adsBanner;

    /**
     * Empty bundle passed with each analytics event; every event first replaces it with a new
     * instance.
     */
    private Bundle bundle;

    private FirebaseAnalytics analytics;

    private CategoryAdapter adapter;

    private MyGridLayoutManager layoutManager;

    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawer;

    private NavigationView navigationView;

    /**
     * List currently on screen. The adapter and layout manager keep the list they were built with,
     * so each reassignment is followed by showGrid.
     */
    private List<Category> categories;

    /**
     * Index of the last category drilled into, restored from preferences at startup; it chooses
     * the shaking row and the scroll target of the root grid.
     */
    private int savedPosition;

    private DataRepository categoryDb;

    private Preferences preferences;

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    /**
     * Set true by openCategory and false by showRootCategories; onBackPressed reads it to choose
     * between returning to the root grid and leaving.
     */
    private boolean inSubCategory = false;

    private Toolbar toolbar;



    /**
     * Stops the spinner at once and reloads the root list, so pulling to refresh inside a category
     * also returns to the root grid.
     */
    @Override
    public void onRefresh() {

        swipeRefresh.setRefreshing(false);

        showRootCategories();

    }

    /**
     * Inner class so it can reach the activity's context, resources, preferences, savedPosition
     * and openCategory; one instance is built per showGrid call.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {


        /**
         * Fixed at construction, so a later reassignment of the activity's list never reaches this
         * adapter.
         */
        private final List<Category> categories;
        /**
         * One shake animation loaded per adapter and shared by every row.
         */
        private Animation animation;
        /**
         * Separate repository used only to look up per-row read counts.
         */
        private DataRepository categoryDb;
        /**
         * Overwritten at the start of every bind and every click before it is read, so it carries
         * nothing between calls.
         */
        private Category currentCategory;
        private int colorSecondary;
        private int colorSecondaryDark;

        /**
         * Looks up each child view once per inflated row so binding only sets values.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {


            private View itemView;
            private ProgressBar progressBar;
            private ImageView bookmarkIcon;
            private ImageView categoryImage;
            private TextView titleView;
            private TextView numberView;
            private TextView noteView;
            private CardView cardView;


            public CategoryViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;

                progressBar = itemView.findViewById(R.id.pb_read);
                bookmarkIcon = itemView.findViewById(R.id.iv_bookmark);
                categoryImage = itemView.findViewById(R.id.iv_image);
                titleView = itemView.findViewById(R.id.tv_title);
                numberView = itemView.findViewById(R.id.tv_number);
                noteView = itemView.findViewById(R.id.tv_note);
                cardView = itemView.findViewById(R.id.cvCategory);
            }
        }


        /**
         * Loads the animation and both card colors once so each bind reuses them.
         */
        public CategoryAdapter(List<Category> categories) {

            this.categories = categories;
            animation = AnimationUtils.loadAnimation(CategoriesActivity.this, R.anim.shake_horizontal);
            categoryDb = new DataRepository(CategoriesActivity.this);
            colorSecondary = ContextCompat.getColor(CategoriesActivity.this, R.color.colorSecondary);
            colorSecondaryDark = ContextCompat.getColor(CategoriesActivity.this, R.color.colorSecondaryDark);
        }


        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot false because the RecyclerView attaches it
            // itself.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.categories_row, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {


            if (categories.size() > 0) {
                // Tints the progress drawable with colorPrimary on every bind.
                holder.progressBar.getProgressDrawable()
                        .setColorFilter(ContextCompat.getColor(CategoriesActivity.this,
                                R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

                currentCategory = categories.get(position);


                // The thumbnail field holds the image reference. Null or empty uses the placeholder,
                // an http(s) URL is loaded remotely, and anything else is a file name under the
                // thumbnail assets folder.
                if (currentCategory.getThumbnail() == null || currentCategory.getThumbnail().equals("")) {
                    holder.categoryImage.setBackgroundResource(R.drawable.no_image_available);
                } else if (currentCategory.getThumbnail().contains("http://") || currentCategory.getThumbnail().contains("https://")) {
                    // Remote image: rewrite the URL using the configured replacement pairs, then load it with the image library
                    String img = currentCategory.getThumbnail();
                    // Search and replace entries are paired by index. urlStringToChange needs at
                    // least as many entries as urlStringChange, or this throws.
                    for (int i = 0; i < AppConfig.urlStringChange.length; i++) {
                        img = img.replace(AppConfig.urlStringChange[i], AppConfig.urlStringToChange[i]);
                    }
                    Glide.
                            with(CategoriesActivity.this)
                            .load(img)
                            .placeholder(R.drawable.no_image_available_thumbnail)
                            .thumbnail(0.2f)
                            .crossFade()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.categoryImage);
                } else {
                    // Local thumbnails are read from the category_images/thumbnail folder under
                    // the file name stored in the category. If opening fails, ims stays null and
                    // the placeholder has already been set as the background.
                    InputStream ims = null;
                    try {
                        ims = getAssets().open("category_images/thumbnail/" + currentCategory.getThumbnail());
                    } catch (IOException e) {
                        holder.categoryImage.setBackgroundResource(R.drawable.no_image_available);
                        e.printStackTrace();
                    }


                    Bitmap bitmap = BitmapFactory.decodeStream(ims);
                    holder.categoryImage.setImageBitmap(bitmap);
                    // The null check covers a failed open; a successful stream is closed after
                    // decoding.
                    if (ims != null) {
                        try {
                            ims.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // With a post count of 12 the number line reads "( 12 " followed by the post
                // string and " )".
                holder.titleView.setText(currentCategory.getName());
                // getPostCount() is shown as the post count and also used below as the progress
                // maximum.
                holder.numberView.setText("( " + currentCategory.getPostCount() + " " + getString(R.string.post) + " )");

                // An isMain of 0 gets the plain card. Any other value gets the darker parent card,
                // the bookmark icon and a prefixed label.
                if (currentCategory.getIsMain() == 0) {
                    holder.bookmarkIcon.setVisibility(View.GONE);
                    holder.cardView.setCardBackgroundColor(colorSecondary);
                } else {
                    holder.bookmarkIcon.setVisibility(View.VISIBLE);

                    holder.cardView.setCardBackgroundColor(colorSecondaryDark);
                    // Places the parent label on its own line above the count text built a few
                    // lines earlier.
                    holder.numberView.setText(getString(R.string.parent) + "\n" + holder.numberView.getText());
                }

                // A negative read count is raised to 0 so the progress bar never goes below empty.
                int readSoFar = categoryDb.getReadCount(currentCategory);

                if (readSoFar < 0) {
                    readSoFar = 0;
                }

                // With 12 posts and 12 read, the bar is full and the note is shown. With 5 read,
                // the bar shows 5 of 12 and the note is hidden. The note needs an exact difference
                // of zero, so a read count above the post count also hides it.
                holder.progressBar.setMax(currentCategory.getPostCount());

                holder.progressBar.setProgress(readSoFar);

                if (currentCategory.getPostCount() - readSoFar == 0) {

                    holder.noteView.setVisibility(View.VISIBLE);
                } else {
                    holder.noteView.setVisibility(View.GONE);
                }

                // Only the row at the remembered position with parent 0 shakes. Other rows clear
                // any animation left on a recycled view.
                if (savedPosition == position && currentCategory.getParent() == 0) {
                    holder.titleView.startAnimation(animation);
                } else {
                    holder.titleView.setAnimation(null);
                }

                // A new listener replaces the old one on every bind. It captures the bound
                // position and reads the category again at click time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        currentCategory = categories.get(position);

                        // Only an isMain of exactly 1 drills into child categories. Every other
                        // value, including 0, opens that category's posts.
                        if (currentCategory.getIsMain() == 1) {


                            // openCategory swaps in the child list and a new adapter first, then
                            // the tapped index is stored in preferences and in savedPosition.
                            // Tapping root row 4 saves 4, so going back shows the root grid
                            // scrolled to row 4, which shakes if its parent is 0.
                            openCategory(currentCategory);

                            preferences.setLastCategory(position);

                            savedPosition = position;

                        } else {


                            // Opens the posts screen for this category along with its row
                            // position.
                            Navigator.openPosts(CategoriesActivity.this, currentCategory, position, -1);
                        }
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /**
     * An intent ID of 0, which is also the default when the extra is missing, shows the root list.
     * Any other ID is looked up and its children are shown. Either way it ends by stopping the
     * spinner turned on in onCreate's posted task.
     */
    private void loadInitialData() {

        if (getIntent().getIntExtra("com.selvelix.secrets.models.Category.ID", 0) != 0) {

            openCategory(categoryDb.getCategory(getIntent().getIntExtra("com.selvelix.secrets.models.Category.ID", 0)));
        } else {
            showRootCategories();
        }

        swipeRefresh.setRefreshing(false);
    }

    /**
     * The adapter and layout manager are rebuilt on each call. The manager also receives the list,
     * and both scroll flags are set to false before it is attached.
     */
    private void showGrid(int numberOfColumns) {


        adapter = new CategoryAdapter(categories);
        recyclerView.setAdapter(adapter);

        layoutManager = new MyGridLayoutManager(this, numberOfColumns, categories);

        layoutManager.setVerticalScrollEnabled(false);

        layoutManager.setHorizontalScrollEnabled(false);

        recyclerView.setLayoutManager(layoutManager);


    }

    /**
     * Child grids use three columns and root grids use two. The toolbar shows the parent's name.
     */
    private void openCategory(Category category) {

        categories = categoryDb.getCategoriesByParent(category.getId());

        toolbar.setTitle("" + category.getName());

        showGrid(3);

        inSubCategory = true;

    }

    /**
     * The scroll comes after showGrid because showGrid replaces layoutManager; before the first
     * showGrid the field is still null.
     */
    private void showRootCategories() {

        categories = categoryDb.getRootCategories();

        toolbar.setTitle(getString(R.string.app_name));

        showGrid(2);

        inSubCategory = false;

        layoutManager.scrollToPosition(savedPosition);

    }

    /**
     * Every press is logged. An open drawer is closed first, then a child grid returns to the root
     * grid, and only at the root does the default back behavior run.
     */
    @Override
    public void onBackPressed() {

        bundle = new Bundle();

        analytics.logEvent("button_back", bundle);


        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);

        } else {

            if (inSubCategory) {

                showRootCategories();

            } else {


                super.onBackPressed();
            }
        }
    }

    /**
     * Order matters here: both repositories and the preferences are set up before the posted task
     * can call loadInitialData, and every view is found before the task runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adManager = new AdHelper(this);




        categoryDb = new DataRepository(this);

        database = new DataRepository(this);



        setContentView(R.layout.categories_activity);

        analytics = FirebaseAnalytics.getInstance(this);

        bundle = new Bundle();

        analytics.logEvent("categories_activity", bundle);

        toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);

        preferences = new Preferences(this);

        // Read before any grid exists so the first showRootCategories scrolls to it.
        savedPosition = preferences.getLastCategory();

        adsBanner = findViewById(R.id.adsBanner);

        recyclerView = findViewById(R.id.recyclerView);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);

        drawer = findViewById(R.id.drawer_layout);




        drawerToggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        navigationView = findViewById(R.id.nav_view);

        drawer.setDrawerListener(drawerToggle);

        // Syncs the toggle icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);







        swipeRefresh.setOnRefreshListener(this);

        // Posting to the view's queue delays the spinner, database creation and first load until
        // onCreate has returned.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);



                try {
                    // loadInitialData runs after this whether or not creation threw.
                    database.createDatabase();
                } catch (IOException e) {

                }


                loadInitialData();
            }
        });





        recyclerView.setHasFixedSize(false);

        // Interstitial is requested on every seventh opening of this screen
        if (com.selvelix.secrets.utils.Counters.count % 7 == 0) {

            // The counter is static, so it is shared by every instance of this screen. It is
            // checked before the increment below, so a request is made when it reads 0, 7, 14 and
            // so on.
            adManager.loadAdmobInterstitial("YOUR_ADMOB_INTERSTITIAL_ID");
        }



        adManager.showFacebookBanner(adsBanner, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID");

        com.selvelix.secrets.utils.Counters.count++;


        LinearLayout vote = findViewById(R.id.vote);

        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens the app's store listing only when some installed activity can handle the
                // view intent; otherwise an error toast is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selvelix.secrets"));
                PackageManager manager = getPackageManager();
                List<ResolveInfo> resolveInfo = manager.queryIntentActivities(intent, 0);
                if (resolveInfo.size() > 0) {


                    startActivity(intent);

                } else {

                    Toast.makeText(CategoriesActivity.this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }

            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();




    }








    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_categories, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        // Binds the search view to this activity's searchable configuration so queries go through
        // the system search flow.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));

        // Hides the crypt item each time the menu is created.
        menu.findItem(R.id.action_crypt).setVisible(false);


        return true;
    }




    /**
     * Starts the screen or action for the chosen drawer item, then closes the drawer. The method
     * returns true for every item, and an unmatched id only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();




        if (id == R.id.nav_favorite) {
            Navigator.openSearch(this, "com.selvelix.secrets.models.Post.TYPE_FAVORITE");

        } else if (id == R.id.nav_bookmark) {

            Navigator.openSearch(this, "com.selvelix.secrets.models.Post.TYPE_BOOKMARK");

        } else if (id == R.id.nav_about) {

            bundle = new Bundle();

            analytics.logEvent("about", bundle);

            Navigator.openStore(this);


        } else if (id == R.id.nav_send) {

            bundle = new Bundle();

            analytics.logEvent("share_app", bundle);


            // The share text is the formatted share string with the app name filled in, followed
            // by the app's store link.
            Navigator.shareText(this, String.format(getString(R.string.shar_this_app),
                    getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.selvelix.secrets");
        } else if (id == R.id.nav_other_apps) {

            bundle = new Bundle();

            analytics.logEvent("other_apps", bundle);

            Navigator.openDeveloperPage(this);
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * Bookmark and favorites open the search screen filtered by type, and crypt opens the
     * dashboard. Every item, handled or not, is then passed to the superclass and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        switch (item.getItemId()) {
            case R.id.action_bookmark:

                Navigator.openSearch(this, "com.selvelix.secrets.models.Post.TYPE_BOOKMARK");
                break;

            case R.id.action_favorites:
                Navigator.openSearch(this, "com.selvelix.secrets.models.Post.TYPE_FAVORITE");
                break;
            case R.id.action_crypt:
                Navigator.openDashboard(this);
                break;

        }
        return super.onOptionsItemSelected(item);
    }


}
