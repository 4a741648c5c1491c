/*
 * Shows one stored post, loaded by the ID in the starting intent, with its note, tap-down counter,
 * text, image or YouTube video, and a player for a bundled audio asset, plus a navigation drawer
 * and share, favorite, read and text-size actions. onCreate builds the whole screen from the post
 * fetched through DataRepository. The post, the MediaPlayer and the loaded Bitmap are kept in
 * fields that the share dialog, the menu handlers and the lifecycle callbacks read later. Playback
 * runs through togglePlayer, which sets the seek bar range and starts a self-reposting 100 ms tick
 * in updateSeekbar; stopAudio ends it when the activity is destroyed. The floating share button
 * first checks the external-storage write permission, and many user actions log a Firebase
 * Analytics event.
 */
package com.selvelix.secrets;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvelix.secrets.config.AppConfig;
import com.selvelix.secrets.database.DataRepository;
import com.selvelix.secrets.models.Category;
import com.selvelix.secrets.models.Post;
import com.selvelix.secrets.utils.AdHelper;
import com.selvelix.secrets.utils.Counters;
import com.selvelix.secrets.utils.Navigator;
import com.selvelix.secrets.utils.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ContentActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Loads the post and its category in onCreate, and stores favorite and read changes from the
     * options menu.
     */
    private DataRepository db;
    private Preferences preferences;
    /**
     * Loaded once in onCreate and read by every handler. The menu handlers flip its isFavorite and
     * isRead in memory after writing to the repository, so the icons follow the local copy.
     */
    private Post post;
    private NavigationView navigationView;
    private AdHelper adManager;
    /**
     * Set only by the Glide listeners once an image has loaded. It stays null for video posts, for
     * posts without an image, and while loading is still under way or has failed.
     */
    private Bitmap bm;
    /**
     * Replaced with a new empty Bundle before each analytics call, so no event carries parameters.
     */
    private Bundle bundle;
    private ImageView ivContent;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private RelativeLayout adsNatif;
    /**
     * Chosen in onCreate from the post's parent or child category id, and handed to
     * Navigator.openPosts when going back.
     */
    private Category category;
    private RelativeLayout ll_player;
    private ImageButton ib_play_pause;
    /**
     * Created only for posts with an audio asset, so it stays null otherwise. stopAudio sets it
     * back to null after releasing it.
     */
    private MediaPlayer mPlayer;
    private SeekBar sb_player;
    private TextView tv_title, tv_integer, tv_content, tv_note, tv_start_timer_player, tv_end_timer_player;
    /**
     * time holds the prepared audio's duration in milliseconds. remainingIntegers holds the
     * counter value that counts down on each tap.
     */
    private int time, remainingIntegers = 0;
    private boolean largeText;
    /**
     * Created while the activity is constructed, so its runnables run on the main thread and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Holds the most recently posted tick, which is the one stopAudio removes from the handler.
     */
    private Runnable tUpdate;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private String title;

    /**
     * This method updates the progress
     */
    private void updateSeekbar() {
        // mPlayer must be non-null here. The check also ends the loop: each tick calls this method
        // again before updating the time text, so once a pause or completion makes isPlaying
        // false, no new tick is posted.
        if (mPlayer.isPlaying()) {
            // The field is overwritten on every tick so that it always refers to the pending
            // runnable.
            tUpdate = new Runnable() {
                public void run() {
                    updateSeekbar();
                    int timeElapsed = mPlayer.getCurrentPosition();
                    // Elapsed time as two-digit minutes and seconds. For example, 75,000 ms gives
                    // 1 min and 15 s, shown as "01:15".
                    long min = (timeElapsed / 1000) / 60 % 60;
                    long sec = (timeElapsed / 1000) % 60;
                    String converted = String.format(Locale.US, "%02d:%02d", min, sec);
                    tv_start_timer_player.setText(String.valueOf(converted));
                }
            };
            // Progress is in milliseconds. This only lines up because togglePlayer sets the bar's
            // max to the duration first.
            sb_player.setProgress(mPlayer.getCurrentPosition());
            // The first time text appears one tick, 100 ms, after playback starts, because only
            // the bar is updated right away.
            handler.postDelayed(tUpdate, 100);
        }
    }

    /**
     * This method stop music player
     */
    private void stopAudio() {
        // The null check lets onDestroy call this for posts without audio. Clearing the field
        // after release makes a second call skip the block.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            // The same paused look as in togglePlayer: the elapsed time fades from invisible to
            // opaque over 1000 ms after a 20 ms offset, repeating without end.
            AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
            blink.setDuration(1000);
            blink.setStartOffset(20);
            blink.setRepeatCount(Animation.INFINITE);
            tv_start_timer_player.startAnimation(blink);
            ib_play_pause.setImageResource(R.drawable.ic_play_circle_outline_72dp);
        }
        // Runs even when there was no player, so no tick posted earlier can reach the released
        // player.
        handler.removeCallbacks(tUpdate);
    }

    /**
     * This method toggles music from playing
     */
    private void togglePlayer() {
        // Only the play button calls this, and its listener is attached only after the asset was
        // prepared, so mPlayer is ready here.
        sb_player.setMax(mPlayer.getDuration());
        // A playing player is paused and shown with the play icon and the blinking time. Otherwise
        // it starts, shows the pause icon and stops the blink.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
            blink.setDuration(1000);
            blink.setStartOffset(20);
            blink.setRepeatCount(Animation.INFINITE);
            tv_start_timer_player.startAnimation(blink);
            ib_play_pause.setImageResource(R.drawable.ic_play_circle_outline_72dp);
        } else {
            mPlayer.start();
            ib_play_pause.setImageResource(R.drawable.ic_pause_circle_outline_72dp);
            tv_start_timer_player.clearAnimation();
        }
        // After a pause, isPlaying is false and this call does nothing. After a start it begins
        // the tick loop.
        updateSeekbar();
    }

    /**
     * This method shows share dialog*/
    private void showShareDialog() {
        // Each of the five buttons is either disabled and tinted with textColorSecondary when the
        // post lacks that kind of content, or given a listener that logs, shares and dismisses.
        // The app button is always active.
        bundle = new Bundle();
        mFirebaseAnalytics.logEvent("share_content", bundle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View rootView = getLayoutInflater().inflate(R.layout.content_dialog_share, null);
        builder.setView(rootView);

        final ImageButton ibImage = rootView.findViewById(R.id.ibShareImage);
        final ImageButton ibText = rootView.findViewById(R.id.ibShareText);
        final ImageButton ibYoutube = rootView.findViewById(R.id.ibShareYoutube);
        final ImageButton ibAudio = rootView.findViewById(R.id.ibShareAudio);
        final ImageButton ibApp = rootView.findViewById(R.id.ibShareApp);
        TextView title = rootView.findViewById(R.id.tvDialogYesNoTitle);

        title.setText(R.string.type_share_message);

        // The dialog is created before the listeners are attached so that each listener can
        // capture it and dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        ibApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                mFirebaseAnalytics.logEvent("share_app", bundle);
                // The share_app format string is filled with the app name, and the store page
                // address is appended.
                String message = String.format(getString(R.string.shar_this_app),
                        getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.selvelix.secrets";
                Navigator.shareText(ContentActivity.this, message);
                dialog.dismiss();
            }
        });
        // Image sharing is off when there is no image URL. It is also off when the youtube id is set,
        // because then onCreate hides the image and never loads bm.
        if (post.getImageUrl() == null || post.getImageUrl().equals("") || (post.getYoutube() != null && !post.getYoutube().equals(""))) {
            ibImage.setEnabled(false);
            ibImage.setColorFilter(ContextCompat.getColor(ContentActivity.this,
                    R.color.textColorSecondary));
        } else {
            ibImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("share_content_image", bundle);
                    // bm can still be null if Glide has not finished or has failed to load, which
                    // leads to the not_image_share toast.
                    if (bm != null) {
                        File externalRootDir = Environment.getExternalStorageDirectory();
                        // mkdirs creates any missing folders on the path. When the folder already
                        // exists it changes nothing.
                        File file = new File(externalRootDir.getAbsolutePath() + "/com.selvelix.secrets/image/");
                        file.mkdirs();
                        // The file is named after the post id, so sharing the same post again
                        // overwrites the earlier copy.
                        File myImageFile = new File(file, post.getId() + ".jpg");
                        try {
                            // send the image to send apps
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");

                            // The bitmap is written as JPEG at quality 90. The stream is flushed
                            // and closed before the URI is handed out, so the file is complete
                            // when the chooser opens.
                            OutputStream fOutputStream = new FileOutputStream(myImageFile);
                            if ("jpg".equalsIgnoreCase("jpg")) {
                                bm.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
                            } else {
                                bm.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream);
                            }

                            fOutputStream.flush();
                            fOutputStream.close();

                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myImageFile));
                            startActivity(Intent.createChooser(intent,
                                    getString(R.string.share_chooser_title)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ContentActivity.this, getString(R.string.image_not_shared),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(ContentActivity.this, getString(R.string.not_image_share),
                                Toast.LENGTH_SHORT).show();

                    dialog.dismiss();
                }
            });
        }
        // A post whose content is null or empty cannot share text, even if it has a title.
        if (post.getContent() == null || post.getContent().equals(""))
        {
            ibText.setEnabled(false);
            ibText.setColorFilter(ContextCompat.getColor(ContentActivity.this,
                    R.color.textColorSecondary));
        } else {
            ibText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("share_content_text", bundle);
                    // When getIsHtml() is 1 the content is treated as HTML and shared as plain
                    // text. onCreate uses the same test for the title and content.
                    String message = (post.getIsHtml() == 1) ?
                            Html.fromHtml(post.getContent()).toString() : post.getContent();
                    Navigator.shareText(ContentActivity.this, message);
                    dialog.dismiss();
                }
            });
        }

        if (post.getYoutube() == null || post.getYoutube().equals("")) {
            ibYoutube.setEnabled(false);
            ibYoutube.setColorFilter(ContextCompat.getColor(ContentActivity.this,
                    R.color.textColorSecondary));
        } else {
            ibYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("share_content_youtube", bundle);
                    // The youtube field holds only the video ID, which is appended to the watch URL.
                    String message = "https://www.youtube.com/watch?v=" + post.getYoutube();
                    Navigator.shareText(ContentActivity.this, message);
                    dialog.dismiss();
                }
            });
        }
        if (post.getAudio() == null || post.getAudio().equals("")) {
            ibAudio.setEnabled(false);
            ibAudio.setColorFilter(ContextCompat.getColor(ContentActivity.this,
                    R.color.textColorSecondary));
        } else {
            ibAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("share_content_audio", bundle);

                    InputStream myInput = null;
                    OutputStream myOutput = null;
                    try {
                        // The audio field is an asset file name under post_audio/. It is copied out
                        // to external storage in 1 KB chunks because other apps get a file URI,
                        // not an asset.
                        myInput = getResources().getAssets().open("post_audio/" + post.getAudio());
                        File externalRootDir = Environment.getExternalStorageDirectory();
                        File file = new File(externalRootDir.getAbsolutePath() + "/com.selvelix.secrets/audio/");
                        file.mkdirs();
                        File myAudioFile = new File(file, post.getAudio());
                        myOutput = new FileOutputStream(myAudioFile);

                        // read returns the number of bytes filled, or -1 at the end, and only that
                        // many are written. For example, a 1,324-byte file is copied as one full
                        // 1024-byte chunk followed by a 300-byte chunk.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = myInput.read(buffer)) != -1) {
                            myOutput.write(buffer, 0, length);
                        }

                        Uri uri = Uri.fromFile(myAudioFile);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("audio/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(sharingIntent,
                                getString(R.string.share_chooser_title)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (myInput != null) {
                            try {
                                myInput.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (myOutput != null) {
                            try {
                                myOutput.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority: back only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            bundle = new Bundle();
            mFirebaseAnalytics.logEvent("button_back", bundle);

            // The FROM extra must be set by whoever starts this activity, because equals is called
            // on it directly. The favorite and bookmark sources reopen the search screen in that
            // mode. Any other value returns to the post list for the category, at POST_POSITION,
            // which defaults to 0.
            if (getIntent().getStringExtra("com.selvelix.secrets.FROM").equals("com.selvelix.secrets.models.Post.TYPE_FAVORITE"))
                Navigator.openSearch(ContentActivity.this, "com.selvelix.secrets.models.Post.TYPE_FAVORITE");
            else if (getIntent().getStringExtra("com.selvelix.secrets.FROM").equals("com.selvelix.secrets.models.Post.TYPE_BOOKMARK"))
                Navigator.openSearch(ContentActivity.this, "com.selvelix.secrets.models.Post.TYPE_BOOKMARK");
            else Navigator.openPosts(ContentActivity.this, category, -1,
                    getIntent().getIntExtra("com.selvelix.secrets.POST_POSITION", 0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity);

        // The ad helper is created before anything else, but ads are requested only at the end,
        // and only for posts without a video.
        adManager = new AdHelper(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        bundle = new Bundle();
        mFirebaseAnalytics.logEvent("content_activity", bundle);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the same notification ID that onPause posts, so coming back to the screen
        // removes the playback notice.
        notificationManager.cancel(309114225);

        preferences = new Preferences(ContentActivity.this);
        largeText = preferences.isLargeText();
        db = new DataRepository(ContentActivity.this);
        // The ID defaults to 0 when the extra is missing. The rest of onCreate needs getPost to
        // return a post object.
        post = db.getPost(getIntent().getIntExtra("com.selvelix.secrets.models.Post.ID", 0));

        // When the child and parent category ids match, the post's own category is used. Otherwise
        // the child category is used, and back navigation opens that list.
        if (post.getChildCategoryId() == post.getCategoryId())
            category = db.getCategory(post.getCategoryId());
        else category = db.getCategory(post.getChildCategoryId());

        adsNatif = findViewById(R.id.adsNatif);
        toolbar = findViewById(R.id.toolbar);
        ll_player = findViewById(R.id.ll_player);
        tv_start_timer_player = findViewById(R.id.tv_start_timer_player);
        tv_end_timer_player = findViewById(R.id.tv_end_timer_player);
        sb_player = findViewById(R.id.sb_player);
        ib_play_pause = findViewById(R.id.ib_play_pause_player);
        tv_title = findViewById(R.id.tv_title);
        tv_integer = findViewById(R.id.tv_integer);
        tv_content = findViewById(R.id.tv_content);
        tv_note = findViewById(R.id.tv_note);
        ivContent = findViewById(R.id.iv_image);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer. syncState matches the icon to
        // the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        navigationView = findViewById(R.id.nav_view);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

         // A null or empty note removes the note view from the layout.
         if (post.getNote() == null || post.getNote().equalsIgnoreCase("")) {
            tv_note.setVisibility(View.GONE);
        } else tv_note.setText(post.getNote());

        // A non-zero integer becomes a tap-down counter. At zero a sound plays and the view is
        // disabled, so the count never goes below zero. The player is released when the sound
        // ends. If the sound fails, the error is ignored and the view is still disabled.
        if (post.getInteger() != 0) {
            remainingIntegers = post.getInteger();
            // Adding the number to an empty string turns it into text for the view.
            tv_integer.setText("" + remainingIntegers);
            tv_integer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("button_integer", bundle);
                    remainingIntegers--;
                    tv_integer.setText("" + remainingIntegers);
                    if (remainingIntegers == 0) {
                        try {
                            // MediaPlayer.create returns an already prepared player for the raw
                            // resource. If create fails, the exception that follows is swallowed
                            // by the empty catch.
                            MediaPlayer finish = MediaPlayer.create(ContentActivity.this, R.raw.finish);
                            finish.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            finish.start();
                        } catch (Exception e) {
                        }
                        tv_integer.setEnabled(false);
                        tv_integer.setTextColor(ContextCompat.getColor(ContentActivity.this,
                                R.color.textColorPrimaryDark));
                        tv_integer.setBackgroundColor(ContextCompat.getColor(ContentActivity.this, R.color.colorSecondary));
                    }
                }
            });
        } else tv_integer.setVisibility(View.GONE);

        // Title fallback order: the title, then the content (as plain text if HTML), then the
        // no_title string. The result is also used in the onPause notification text.
        title = post.getTitle();
        if (title == null || title.equals("")) {
            if (post.getContent() == null || post.getContent().equals("")) {
                title = getString(R.string.no_title);
            } else title = (post.getIsHtml() == 1) ?
                    Html.fromHtml(post.getContent()).toString() : post.getContent();
        }
        // The toolbar shows the fallback title, while tv_title is hidden on the next step. The
        // title text size below still applies to that hidden view.
        toolbar.setTitle(title);

                tv_title.setVisibility(View.GONE);

        if (post.getContent() != null && !post.getContent().equals("")) {
            // Before parsing, each string in contentStringChange is replaced, in array order, by
            // the entry at the same index in contentStringToChange. The loop runs over the first
            // array's length, so the second array needs at least as many entries.
            if (post.getIsHtml() == 1) {
                String textToDecode = post.getContent();
                for (int index = 0; index < AppConfig.contentStringChange.length; index++) {
                    textToDecode = textToDecode.replace(AppConfig.contentStringChange[index],
                            AppConfig.contentStringToChange[index]);
                }
                tv_content.setText(Html.fromHtml(textToDecode));
            } else tv_content.setText(post.getContent());
        } else tv_content.setVisibility(View.GONE);

        // The text size comes from the saved preference: 20 sp when large, otherwise 14 sp. The
        // format menu action switches between the two.
        if (largeText) {
            tv_title.setTextSize(20.0f);
            tv_content.setTextSize(20.0f);
        } else {
            tv_title.setTextSize(14.0f);
            tv_content.setTextSize(14.0f);
        }

        fab = findViewById(R.id.fab);

        // With no audio, the empty branch leaves mPlayer null and the player layout as the layout
        // file declares it.
        if (post.getAudio() == null || post.getAudio().equals(""))
             {
        } else {
            ll_player.setVisibility(View.VISIBLE);
            mPlayer = new MediaPlayer();
            try {
                // The descriptor's offset and length pick out the audio bytes inside the app
                // package. The descriptor is closed once setDataSource has returned.
                AssetFileDescriptor fileDescriptor = getAssets().openFd("post_audio/" +
                        post.getAudio());
                mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.
                        getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                // prepare runs synchronously, so the duration can be read straight after it.
                mPlayer.prepare();

                time = mPlayer.getDuration();
                // The duration becomes mm:ss. For example, 185,000 ms gives 3 min 5 s, shown as
                // "03:05". Because minutes are taken modulo 60, a 61-minute file shows "01:00".
                long min = (time / 1000) / 60 % 60;
                long sec = (time / 1000) % 60;
                String min_end = String.format(Locale.US, "%02d:%02d", min, sec);

                tv_end_timer_player.setText(String.valueOf(min_end));
                // This listener is attached only when prepare succeeded. If an exception is thrown
                // first, the play button does nothing.
                ib_play_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("play_play", bundle);
                        togglePlayer();
                    }
                });


            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                Toast.makeText(ContentActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    sb_player.setSecondaryProgress(percent);
                }
            });

            // Completion resets the icon, the bar and the time text. Since isPlaying is now false,
            // the tick loop stops on its next run.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ib_play_pause.setImageResource(R.drawable.ic_play_circle_outline_72dp);
                    sb_player.setProgress(0);
                    tv_start_timer_player.setText("0:00");
                }
            });
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on each tap. Request code 1 is the one
                // onRequestPermissionsResult handles.
                int permissionCheck = ContextCompat.checkSelfPermission(ContentActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ContentActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else showShareDialog();
            }
        });

        // Touch listeners run before the SeekBar handles the event, so the seek uses the bar's
        // progress from before this event. While paused, a drag only moves the bar. Returning
        // false lets the bar still process the touch.
        sb_player.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    int playPositionInMilliseconds = sb.getProgress();
                    mPlayer.seekTo(playPositionInMilliseconds);
                }
                return false;
            }
        });
        setSupportActionBar(toolbar);

        // A non-empty youtube id means a video post. The image is hidden, and the banner and
        // interstitial below are skipped.
        if (post.getYoutube() != null && !post.getYoutube().equals("")) {
            ivContent.setVisibility(View.GONE);
            // The fragment is placed in youtube_frame and then initialized. On success it cues the
            // post's video id and plays it; on failure it shows the result text as a long toast
            // and logs it.
            YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.youtube_frame, youTubePlayerFragment).commit();
            youTubePlayerFragment.initialize("", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
                    // When restored is true, the player has brought back its earlier state, so the
                    // video is not cued and started again.
                    if (!restored) {
                        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                        youTubePlayer.setShowFullscreenButton(false);
                        youTubePlayer.cueVideo(post.getYoutube());
                        youTubePlayer.play();
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    String errorMessage = youTubeInitializationResult.toString();
                    Toast.makeText(ContentActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    Log.d("errorMessage:", errorMessage);
                }
            });

        } else {

            // Without an image, the view is hidden and bm stays null, which disables image sharing
            // in the dialog.
            if (post.getImageUrl() != null && !post.getImageUrl().equals("")) {
                ivContent.setVisibility(View.VISIBLE);

                if (post.getImageUrl().contains("http://")
                        || post.getImageUrl().contains("https://")) {
                    String imageUrl = post.getImageUrl();
                    // The same pairwise replacement as for HTML content, using urlStringChange and
                    // urlStringToChange. The second array must be at least as long as the first.
                    for (int index = 0; index < AppConfig.urlStringChange.length; index++) {
                        imageUrl = imageUrl.replace(AppConfig.urlStringChange[index],
                                AppConfig.urlStringToChange[index]);
                    }

                    // asBitmap makes the listener receive a Bitmap it can keep in bm.
                    // DiskCacheStrategy.SOURCE caches the downloaded original data.
                    Glide.with(ContentActivity.this)
                            .load(imageUrl)
                            .asBitmap()
                            .placeholder(R.drawable.no_image_available)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, String model,
                                                         Target<Bitmap> target,
                                                         boolean isFromMemoryCache,
                                                         boolean isFirstResource) {
                                    // keep the loaded bitmap for sharing
                                    bm = resource;
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e, String model,
                                                         Target<Bitmap> target,
                                                         boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure itself, and bm
                                    // keeps its earlier value.
                                    return false;
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(ivContent);
                } else {
                    Glide.with(ContentActivity.this)
                            .load(("file:///android_asset/post_images/" +
                                    post.getImageUrl()))
                            .asBitmap()
                            .placeholder(R.drawable.no_image_available)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, String model,
                                                         Target<Bitmap> target,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                    // keep the loaded bitmap for sharing
                    bm = resource;
                    return false;
                }

                    @Override
                    public boolean onException(Exception e, String model,
                                                         Target<Bitmap> target,
                    boolean isFirstResource) {
                    return false;
                    }
            }).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivContent);
            }
            } else ivContent.setVisibility(View.GONE);

            // The banner and interstitial are requested only in this non-video branch.
            adManager.showAdmobBanner(adsNatif, "YOUR_ADMOB_BANNER_UNIT_ID");

            // Counters.count is read before it is increased, so an interstitial is loaded whenever
            // the count is 0, 7, 14 and so on, which is every seventh non-video post opened.
            if (Counters.count % 7 == 0) {
            adManager.loadAdmobInterstitial("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            }
            Counters.count++;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // The icons reflect the post as loaded in onCreate. onOptionsItemSelected changes both the
        // stored value and the icon afterwards.
        MenuItem itemFavorite = menu.findItem(R.id.action_favorite);
        MenuItem itemRead = menu.findItem(R.id.action_read);
        // An isFavorite of 0 means not favorite. An isRead of 0 means not read.
        // onOptionsItemSelected flips these to match.
        if (post.getIsFavorite() == 0) {
            itemFavorite.setIcon(R.drawable.ic_favorite_outline_24dp);
        } else itemFavorite.setIcon(R.drawable.ic_favorite_24dp);

        if (post.getIsRead() == 0) {
            itemRead.setIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
        } else itemRead.setIcon(R.drawable.ic_check_box_black_24dp);

        return true;
    }

    @Override
    public void onDestroy() {
        // The player is released and the pending tick removed before the framework tears the
        // activity down.
        stopAudio();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each drawer item opens another screen through Navigator, and this activity is not
        // finished. The drawer is closed afterwards in every case, including unknown ids.
        int id = item.getItemId();

        if (id == R.id.nav_favorite) {
            Navigator.openSearch(ContentActivity.this, "com.selvelix.secrets.models.Post.TYPE_FAVORITE");
        } else if (id == R.id.nav_bookmark) {
            Navigator.openSearch(ContentActivity.this, "com.selvelix.secrets.models.Post.TYPE_BOOKMARK");
        } else if (id == R.id.nav_about) {
            bundle = new Bundle();
            mFirebaseAnalytics.logEvent("about", bundle);
            Navigator.openStore(ContentActivity.this);
        } else if (id == R.id.nav_send) {
            // Opens the same share dialog that the floating button opens.
            showShareDialog();
        } else if (id == R.id.nav_other_apps) {
            bundle = new Bundle();
            mFirebaseAnalytics.logEvent("other_apps", bundle);
            Navigator.openDeveloperPage(ContentActivity.this);
        } else if (id == R.id.nav_home) {
            // null is passed as the argument to openCategories.
            Navigator.openCategories(ContentActivity.this, null);
        }

        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled and shown as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_favorite:
                // updateFavorite gets the post before its local isFavorite is flipped.
                db.updateFavorite(post);
                bundle = new Bundle();
                mFirebaseAnalytics.logEvent("button_favorite", bundle);
                // The in-memory flag is flipped after the repository call, and the icon and toast
                // follow the new value.
                if (post.getIsFavorite() == 0) {
                    post.setIsFavorite(1);
                    item.setIcon(R.drawable.ic_favorite_24dp);
                    Toast.makeText(ContentActivity.this, getString(R.string.post_is_favorite), Toast.LENGTH_SHORT).show();
                } else {
                    post.setIsFavorite(0);
                    item.setIcon(R.drawable.ic_favorite_outline_24dp);
                    Toast.makeText(ContentActivity.this, getString(R.string.post_is_not_favorite), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_read:
                bundle = new Bundle();
                mFirebaseAnalytics.logEvent("button_read_content", bundle);
                // updateRead is called in both branches, before the local isRead is flipped.
                if (post.getIsRead() == 0) {
                    db.updateRead(post);
                    post.setIsRead(1);
                    item.setIcon(R.drawable.ic_check_box_black_24dp);
                    Toast.makeText(ContentActivity.this, getString(R.string.post_is_read), Toast.LENGTH_SHORT).show();
                } else {
                    db.updateRead(post);
                    post.setIsRead(0);
                    item.setIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
                    Toast.makeText(ContentActivity.this, getString(R.string.post_is_not_read), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_format:
                // The new size is saved in preferences, so later screens open with it, and both
                // views are resized at once to 14 or 20 sp.
                if (largeText) {
                    preferences.setLargeText(false);
                    largeText = false;
                    tv_content.setTextSize(14.0f);
                    tv_title.setTextSize(14.0f);
                } else {
                    preferences.setLargeText(true);
                    largeText = true;
                    tv_content.setTextSize(20.0f);
                    tv_title.setTextSize(20.0f);
                }
                bundle = new Bundle();
                mFirebaseAnalytics.logEvent("button_text_size", bundle);
                break;
        }
        // Every item, handled or not, is also passed to the base class, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The empty statement means nothing happens for posts without audio, so mPlayer is only
        // used when an audio asset was set.
        if (post.getAudio() == null || post.getAudio().equals("")) ;
        else if (mPlayer.isPlaying()) {
            // Tapping the notification brings back this activity with its original intent.
            // SINGLE_TOP and CLEAR_TOP reuse an existing instance and remove screens above it.
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(ContentActivity.this, 0,
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // Posted only while audio is playing when the screen is left. It auto-cancels on tap,
            // and its text fills the lesting_music format with the title worked out in onCreate.
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(getString(R.string.app_name))
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(inboxStyle)
                    .setContentIntent(pendingIntent)
                    .setContentText(String.format(getString(R.string.lesting_music), title))
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the same ID that onCreate cancels, so at most one such notification is shown.
            notificationManager.notify(309114225, notification);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // When permission is granted, the activity is finished and started again with the
                // same intent, and the user taps share again. A denial changes nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                    startActivity(getIntent());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class; playback is not resumed here.
        super.onResume();
    }

    @Override
    public void onStop() {
        // Adds nothing beyond the base class, so audio keeps playing after the screen is hidden
        // until onDestroy calls stopAudio.
        super.onStop();
    }
}
