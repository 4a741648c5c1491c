/*
 * Displays an admin report and exports the database to an SQL file. onCreate loads every category
 * and post once, keeps a schema script in sqlScript, and shows a report built from that script, a
 * few AppConfig values, fixed setting lines and string resources. Tapping the button starts
 * ExportTask, which appends one INSERT row per category and post to the same sqlScript off the
 * main thread, then writes it to external storage. When the task finishes, the button's label
 * shows the outcome.
 */
package com.selvelix.secrets;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.crypto.aes.AES256Cipher;
import com.selvelix.secrets.config.AppConfig;
import com.selvelix.secrets.database.DataRepository;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.models.Post;
import com.selvelix.secrets.utils.Navigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {
    private Button cryptButton;
    private TextView infoText;
    /**
     * Holds the schema set in onCreate, then grows as exportDatabase appends INSERT rows and a
     * final COMMIT. Its last value is the exact file content.
     */
    private String sqlScript;
    /**
     * Loaded once in onCreate, so the export writes these snapshots and not rows changed while the
     * screen is open.
     */
    private List<Post> posts;
    private List<Category>categories;
    private String report;
    private DataRepository repository;

    @Override
    public void onBackPressed() {
        // Goes to the categories screen through Navigator and does not call super, so the default
        // back handling does not run.
        Navigator.openCategories(this, null);
    }

    @Override
    public void onClick(View view) {
        // Compares by reference, so only the crypt button starts an export.
        if (view == cryptButton) {
            // The listener is removed before the task starts. A second tap would append every row
            // to the shared sqlScript a second time.
            cryptButton.setOnClickListener(null);
            cryptButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSecondaryDark));
            cryptButton.setText(R.string.loading);
            // A fresh task is built on each run because an AsyncTask instance can execute only
            // once. Its empty argument reaches exportDatabase, which never reads it.
            new ExportTask().execute("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        cryptButton = findViewById(R.id.buttonCrypt);
        infoText = findViewById(R.id.tv_crypt);
        repository = new DataRepository(this);
        toolbar.setTitle(getString(R.string.admin));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openCategories(DashboardActivity.this, null);
            }
        });
        cryptButton.setOnClickListener(this);
        // Clicks are only handled after onCreate returns, so both lists are set before ExportTask
        // can iterate them.
        categories = repository.getCategories();
        posts = repository.getAllPosts();
        report = getString(R.string.readme) + " : \n\n";
        report += getString(R.string.message_to_crypt) + " : \n";
        // Matches the folder and file name that exportDatabase writes to, relative to the external
        // storage root.
        report += "/com.selvelix.secrets/db/" + AppConfig.dbName + ".sql";
        report += "\n\n";
        report += getString(R.string.other_info) + " : \n\n";
        report += "SIZE POST : " + posts.size() + "\n";
        report += "SIZE CATEGORY : " + categories.size() + "\n";
        report += "\n";
        report += getString(R.string.app_config) + ":\n\n";
        // These setting lines are fixed text. Only DB_NAME, POST_ORDER_BY_DESC and the four string
        // arrays below read live AppConfig values.
        report += "- boolean CRYPT_DB = false\n";
        report += "- String PCBD = YOUR_DB_PASSWORD\n";
        report += "- boolean SHOW_CRYPT_BUTTON = false\n";
        // Arrays.toString prints the array as "[a, b]", or "null" if the field is null.
        report += "- String[] CONTENT_STRING_CHANGE = " + Arrays.toString(AppConfig.contentStringChange) + "\n";
        report += "- String[] CONTENT_STRING_TO_CHANGE = " + Arrays.toString(AppConfig.contentStringToChange) + "\n";
        report += "- String FONT = NotoKufiArabic-Regular.ttf\n";
        report += "- int SIZE_SMALL = 14\n";
        report += "- int SIZE_LARGE = 20\n";
        report += "- int MAX_RESULT_IN_SEARCH = 128\n";
        report += "- boolean SHOW_TITLE_IN_CONTENT = false\n";
        report += "- int NOTIFICATION_ID = 309114225\n";
        report += "- boolean USE_FACEBOOK_ADS = true\n";
        report += "- boolean USE_ADMOB_ADS = true\n";
        report += "- int REPEAT_INTER_ADS = 7\n";
        report += "- String ADS_FACEBOOK_BANNER_KEY = YOUR_FACEBOOK_BANNER_PLACEMENT_ID\n";
        report += "- String ADS_FACEBOOK_INTERSTITIEL_KEY = YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID\n";
        report += "- String ADS_FACEBOOK_NATIF_KEY = YOUR_FACEBOOK_NATIVE_PLACEMENT_ID\n";
        report += "- String ADS_ADMOB_BANNER_KEY = YOUR_ADMOB_BANNER_UNIT_ID\n";
        report += "- String ADS_ADMOB_INTERSTITIEL_KEY = YOUR_ADMOB_INTERSTITIAL_UNIT_ID\n";
        report += "- String ADS_ADMOB_NATIF_KEY = YOUR_ADMOB_NATIVE_UNIT_ID\n";
        report += "- String GOOGLE_ANALYTICS_TRACKER_ID = YOUR_GA_TRACKER_ID\n";
        report += "- String OTHER_APP = https://play.google.com/store/apps/developer?id=Sample+Developer\n";
        report += "- String PACKAGE_APP = https://play.google.com/store/apps/details?id=com.selvelix.secrets\n";
        report += "- int NUMBER_COLUMN_SUB_CATEGORIES = 3\n";
        report += "- int NUMBER_COLUMN_CATEGORIES = 2\n";
        report += "- boolean YOUTUBE_CONTROLS = true\n";
        report += "- String YOUTUBE_KEY = \n";
        report += "- String IMAGE_TO_SHARE_TYPE = jpg\n";
        report += "- int IMAGE_TO_SHARE_QUALITE = 90\n";
        report += "- int SPLASH_DURATION = 1000\n";
        report += "- String DB_NAME = " + AppConfig.dbName + "\n";
        report += "- boolean POST_ORDER_BY_DESC = " + AppConfig.postOrderByDesc + "\n";
        report += "- String[] URL_STRING_CHANGE = " + Arrays.toString(AppConfig.urlStringChange) + "\n";
        report += "- String[] URL_STRING_TO_CHANGE = " + Arrays.toString(AppConfig.urlStringToChange) + "\n";
        report += "\n";
        report += getString(R.string.info_db) + " : \n\n";
        // Opens a transaction and creates the post, category and android_metadata tables. Their
        // column order is what the INSERT statements in exportDatabase rely on.
        sqlScript = "BEGIN TRANSACTION;\nCREATE TABLE \"post\" (\n\t`po_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n\t`po_category_id`\tINTEGER NOT NULL,\n\t`po_child_category_id`\tINTEGER NOT NULL,\n\t`po_integer`\tINTEGER,\n\t`po_tags`\tTEXT,\n\t`po_title`\tTEXT,\n\t`po_content`\tTEXT,\n\t`po_note`\tTEXT,\n\t`po_image`\tTEXT,\n\t`po_audio`\tTEXT,\n\t`po_youtube`\tTEXT,\n\t`po_order`\tINTEGER,\n\t`po_ishtml`\tINTEGER NOT NULL DEFAULT 0,\n\t`po_isread`\tINTEGER,\n\t`po_isfavorite`\tINTEGER,\n\t`po_bookmark`\tINTEGER\n);\nCREATE TABLE \"category\" (\n\t`cat_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n\t`cat_order`\tINTEGER,\n\t`cat_title`\tTEXT NOT NULL,\n\t`cat_content`\tTEXT NOT NULL,\n\t`cat_image`\tTEXT NOT NULL,\n\t`cat_thumbnail`\tTEXT NOT NULL,\n\t`cat_parent`\tINTEGER NOT NULL DEFAULT 0,\n\t`cat_ismain`\tINTEGER NOT NULL DEFAULT 0\n);\nCREATE TABLE `android_metadata` (\n\t`locale`\tTEXT NOT NULL DEFAULT 'ar_MA'\n);\n";
        report += sqlScript;
        // COMMIT is added only to the displayed report. sqlScript stays open so the export can
        // append rows before closing it.
        report += "\nCOMMIT;\n\n";
        report += getString(R.string.help) + " : \n\n";
        report += getString(R.string.help_content) + "\n\n\n\n\n\n\n";
        infoText.setText(report);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home: {
                // After navigating, the switch falls through to the super call, which receives
                // every item.
                Navigator.openCategories(DashboardActivity.this, null);
                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends INSERT statements for all categories and posts to the SQL script,
     * encrypting the text columns, and writes the script to external storage.
     */
    private class ExportTask extends AsyncTask<String, Integer, String> {
        /**
         * Set when onClick constructs the task, just before execute. The time shown at the end
         * therefore covers the whole background run.
         */
        private long startTime = System.currentTimeMillis();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread. It returns the message that onPostExecute receives.
            return exportDatabase(strings);
        }

        protected String exportDatabase(String... strings) {
            // Builds one row in schema order. For example, id 3, order 1, name "A,B", empty
            // content, null image, thumbnail "t'x.png", parent 0 and isMain 1 give ( 3, 1,
            // '<cipher of "A B">', NULL, NULL, 't''x.png', 0, 1 ).
            for (int j = 0; j < categories.size(); ++j) {
                try {
                    // Commas in the name become spaces before encryption, and the cipher text is
                    // quoted as it is.
                    sqlScript += "INSERT INTO `category` VALUES ( " + categories.get(j).getId() + ", " + categories.get(j).getOrder() + ", '" + AES256Cipher.encrypt("YOUR_DB_PASSWORD", categories.get(j).getName().replace(",", " ")) + "', ";
                    // A null content and an empty content both become SQL NULL.
                    if (categories.get(j).getContent() != null) {
                        if (categories.get(j).getContent().equals("")) {
                            sqlScript += "NULL, ";
                        } else {
                            sqlScript += "'" + AES256Cipher.encrypt("YOUR_DB_PASSWORD", categories.get(j).getContent().replace(",", " ")) + "', ";
                        }
                    } else {
                        sqlScript += "NULL, ";
                    }
                    // The image and thumbnail are written as plain text, not encrypted, each quote doubled.
                    if (categories.get(j).getImage() != null && !categories.get(j).getImage().equals("")) {
                        sqlScript += "'" + categories.get(j).getImage().replace("'", "''") + "', ";
                    } else {
                        sqlScript += "NULL, ";
                    }
                    if (categories.get(j).getThumbnail() != null && !categories.get(j).getThumbnail().equals("")) {
                        sqlScript += "'" + categories.get(j).getThumbnail().replace("'", "''") + "', ";
                    } else {
                        sqlScript += "NULL, ";
                    }
                    // Parent and isMain go in unquoted as numbers and close the eight category
                    // columns.
                    sqlScript += categories.get(j).getParent() + ", ";
                    sqlScript += categories.get(j).getIsMain() + " ";
                    sqlScript += ");\n";
                } catch (GeneralSecurityException e) {

                }
            }
            // Sixteen values follow, in the post table's column order. For example, tags "a,b"
            // become 'a b', and a null title becomes NULL.
            for (int i = 0; i < posts.size(); ++i) {
                try {
                    sqlScript += "INSERT INTO `post` VALUES ( ";
                    sqlScript += posts.get(i).getId() + ", ";
                    sqlScript += posts.get(i).getCategoryId() + ", ";
                    sqlScript += posts.get(i).getChildCategoryId() + ", ";
                    // Ids and the integer field are written unquoted, straight from their getters.
                    sqlScript += posts.get(i).getInteger() + ", ";
                    // Tags lose their commas but are not encrypted. Plain text values double their quotes.
                    if (posts.get(i).getTags() != null && !posts.get(i).getTags().equals("")) {
                        sqlScript += "'" + posts.get(i).getTags().replace(",", " ").replace("'", "''") + "', ";
                    } else {
                        sqlScript += "NULL, ";
                    }
                    // Only title, content and note are encrypted. Image url, audio and youtube id
                    // follow as plain text.
                    if (posts.get(i).getTitle() != null) {
                        if (posts.get(i).getTitle().equals("")) {
                            sqlScript += "NULL, ";
                        } else {
                            sqlScript += "'" + AES256Cipher.encrypt("YOUR_DB_PASSWORD", posts.get(i).getTitle().replace(",", " ")) + "', ";
                        }
                    } else {
                        sqlScript += "NULL, ";
                    }
                    if (posts.get(i).getContent() != null) {
                        if (posts.get(i).getContent().equals("")) {
                            sqlScript += "NULL, ";
                        } else {
                            sqlScript += "'" + AES256Cipher.encrypt("YOUR_DB_PASSWORD", posts.get(i).getContent().replace(",", " ")) + "', ";
                        }
                    } else {
                        sqlScript += "NULL, ";
                    }
                    if (posts.get(i).getNote() != null) {
                        if (posts.get(i).getNote().equals("")) {
                            sqlScript += "NULL, ";
                        } else {
                            sqlScript += "'" + AES256Cipher.encrypt("YOUR_DB_PASSWORD", posts.get(i).getNote().replace(",", " ")) + "', ";
                        }
                    } else {
                        sqlScript += "NULL, ";
                    }
                    if (posts.get(i).getImageUrl() != null && !posts.get(i).getImageUrl().equals("")) {
                        sqlScript += "'" + posts.get(i).getImageUrl().replace("'", "''") + "', ";
                    } else {
                        sqlScript += "NULL, ";
                    }
                    if (posts.get(i).getAudio() != null && !posts.get(i).getAudio().equals("")) {
                        sqlScript += "'" + posts.get(i).getAudio().replace("'", "''") + "', ";
                    } else {
                        sqlScript += "NULL, ";
                    }
                    if (posts.get(i).getYoutube() != null && !posts.get(i).getYoutube().equals("")) {
                        sqlScript += "'" + posts.get(i).getYoutube().replace("'", "''") + "', ";
                    } else {
                        sqlScript += "NULL, ";
                    }
                    // The last five columns (order, ishtml, isread, isfavorite, bookmark) are
                    // joined by bare commas, which SQL accepts.
                    sqlScript += posts.get(i).getOrder() + "," + posts.get(i).getIsHtml() + "," + posts.get(i).getIsRead() + "," + posts.get(i).getIsFavorite() + "," + posts.get(i).getBookmark() + " ";
                    sqlScript += ");\n";
                } catch (GeneralSecurityException e) {

                }
            }
            // Closes the transaction opened by BEGIN TRANSACTION at the top of the schema, so the
            // file holds schema, inserts and commit in that order.
            sqlScript += "\nCOMMIT;";
            try {
                File sd = Environment.getExternalStorageDirectory();
                File directory = new File(sd.getAbsolutePath() + "/com.selvelix.secrets/db/");
                // mkdirs also creates any missing parent folder. Its result is ignored, and a
                // folder that already exists is fine.
                directory.mkdirs();
                File file = new File(directory, AppConfig.dbName + ".sql");
                file.createNewFile();
                // FileOutputStream truncates an existing file, so a new export replaces the old
                // script instead of adding to it.
                FileOutputStream out = new FileOutputStream(file);
                // The writer encodes the script with the platform's default charset.
                OutputStreamWriter sw = new OutputStreamWriter(out);
                sw.append(sqlScript);
                sw.close();
                out.close();
            } catch (Exception e) {
                // Any failure while creating or writing the file, such as missing storage access,
                // becomes a readable message for the button.
                return getString(R.string.export_failed) + " " + e.getMessage();
            }
            // The result is null on success, or the failure's message.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where showFinished may change the button.
            showFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        protected void updateProgress(Integer... progress) {

        }

        protected void showFinished(String result) {
            // Shows the failure, or else the elapsed milliseconds. The button keeps no click
            // listener, so it cannot be tapped again.
            if (result != null) {
                cryptButton.setText(result);
                return;
            }
            // For example, a run started at 1000 ms and finished at 3500 ms shows the finish text,
            // then 2500, then the ms text.
            cryptButton.setText(getString(R.string.finish) + " " + (System.currentTimeMillis() - startTime) + " " + getString(R.string.ms));
        }

    }
}
