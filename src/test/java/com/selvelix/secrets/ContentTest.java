/*
 * Each test opens ContentActivity on a post from the copied database and acts as a user would. The
 * tests cover bold markup and a text-size toggle, read and favourite toggles rechecked in the
 * database, a countdown counter, audio playback and its notification, and a YouTube post. They
 * also cover share buttons that follow the post's media and the storage permission prompt. Static
 * helpers build the intent, tap list rows, wait for images, open the share dialog and unwrap the
 * chooser.
 */
package com.selvelix.secrets;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvelix.secrets.models.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's screen: its content, counter, menu toggles, audio, video and share dialog. */
public class ContentTest extends AppTest {

    /**
     * A FROM value that makes back go to the search screen with this string as its type extra.
     */
    static final String FAVORITES = "com.selvelix.secrets.models.Post.TYPE_FAVORITE";
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Button order of the flag string built by enabled, image first and app last.
     */
    static final int[] SHARE = {R.id.ibShareImage, R.id.ibShareText, R.id.ibShareYoutube,
            R.id.ibShareAudio, R.id.ibShareApp};

    /**
     * Copies the database first because the screen loads its post from it; every intent here sets
     * POST_POSITION to 0.
     */
    static Intent post(int id, String from) throws Exception {
        database();
        return new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("com.selvelix.secrets.models.Post.ID", id)
                .putExtra("com.selvelix.secrets.FROM", from)
                .putExtra("com.selvelix.secrets.POST_POSITION", 0);
    }

    static ContentActivity open(int id, String from) throws Exception {
        return start(ContentActivity.class, post(id, from));
    }

    static Activity tap(Activity posts, int row) throws Exception {
        RecyclerView list = posts.findViewById(R.id.rv_posts);
        // Laying the list out first makes sure the tapped row exists as a child.
        rows(list);
        list.getChildAt(row).performClick();
        return follow(posts);
    }

    static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static float sp(TextView view) {
        // Dividing pixels by scaledDensity turns the size back into sp, so assertions can compare
        // with 20 and 14.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    static ImageView image(Activity a) throws Exception {
        ImageView view = a.findViewById(R.id.iv_image);
        // The image arrives asynchronously through the main looper, so this polls up to 100 times
        // 50 ms apart (about 5 s) and then returns whatever is shown for the caller to assert.
        for (int i = 0; i < 100 && (view.getDrawable() == null
                || res(view.getDrawable()) == R.drawable.no_image_available); i++) {
            Thread.sleep(50);
            idle();
        }
        return view;
    }

    static Dialog share(Activity a) {
        a.findViewById(R.id.fab).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static String enabled(Dialog d) {
        String s = "";
        for (int id : SHARE) {
            // One digit per button in SHARE order, 1 when enabled; "11001" means image, text and
            // app are on.
            s += d.findViewById(id).isEnabled() ? 1 : 0;
        }
        return s;
    }

    /** The intent the chooser wraps. */
    static Intent sent(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent, and both layers are
        // checked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void postShowsItsContentAndTogglesReadFavouriteAndTextSize() throws Exception {
        database();
        Activity posts = start(PostsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PostsActivity.class).putExtra("com.selvelix.secrets.models.Category.ID", 1));
        // Tapping row 2 opens the post that is later reread from the database as id 2.
        Activity a = tap(posts, 2);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals("Morning light", toolbar.getTitle().toString());
        TextView content = a.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        assertEquals("Open the curtains and get ten minutes of daylight.", text.toString().trim());
        // The bold markup becomes a StyleSpan covering exactly "ten minutes".
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals("ten minutes", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        assertEquals(20f, sp(content), 0.01f);

        Menu menu = toolbar.getMenu();
        menu.performIdentifierAction(R.id.action_read, 0);
        menu.performIdentifierAction(R.id.action_favorite, 0);
        menu.performIdentifierAction(R.id.action_format, 0);
        // The post is reread from the database, so the toggles must have been stored and not only
        // shown.
        Post p = database().getPost(2);
        assertEquals(1, p.getIsRead());
        assertEquals(0, p.getIsFavorite());
        assertEquals(R.drawable.ic_check_box_black_24dp, res(menu.findItem(R.id.action_read).getIcon()));
        assertEquals(R.drawable.ic_favorite_outline_24dp, res(menu.findItem(R.id.action_favorite).getIcon()));
        // The format action drops the text from 20 sp to 14 sp, and the next post also opens at 14
        // sp, so the setting outlives this screen.
        assertEquals(14f, sp(content), 0.01f);

        a.onBackPressed();
        // Back starts the posts screen with an explicit intent rather than only finishing, which
        // follow needs.
        posts = follow(a);
        assertEquals(PostsActivity.class, posts.getClass());
        a = tap(posts, 3);
        assertEquals("Drink water", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(14f, sp(a.findViewById(R.id.tv_content)), 0.01f);
        TextView note = a.findViewById(R.id.tv_note);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("Room temperature is best.", note.getText().toString());
        ImageView image = image(a);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(res(image.getDrawable()) != R.drawable.no_image_available);
    }

    @Test
    public void counterStopsAtZeroAndBackReturnsToFavourites() throws Exception {
        ContentActivity a = open(3, FAVORITES);
        TextView counter = a.findViewById(R.id.tv_integer);
        assertEquals("3", counter.getText().toString());
        // Each click lowers the counter by one, and at 0 the view is disabled so it cannot go
        // below zero.
        for (String n : new String[]{"2", "1", "0"}) {
            assertTrue(counter.isEnabled());
            counter.performClick();
            assertEquals(n, counter.getText().toString());
        }
        assertFalse(counter.isEnabled());
        a.onBackPressed();
        Intent back = shadowOf(a).getNextStartedActivity();
        // Opened from favourites, back goes to SearchActivity and carries the favourites type.
        assertEquals(SearchActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(FAVORITES, back.getStringExtra("com.selvelix.secrets.models.Post.TYPE"));
    }

    @Test
    public void audioPlaysWithItsLengthAndNotifiesWhileAway() throws Exception {
        // Every media source reports 222000 ms, which the end timer shows as 03:42 (222 s = 3 min
        // 42 s).
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(222000, 0));
        // The controller is kept so the test can pause the activity later.
        ActivityController<ContentActivity> c = Robolectric.buildActivity(ContentActivity.class, post(5, "")).setup();
        idle();
        ContentActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_player).getVisibility());
        assertEquals("03:42", ((TextView) a.findViewById(R.id.tv_end_timer_player)).getText().toString());
        ImageButton play = a.findViewById(R.id.ib_play_pause_player);
        play.performClick();
        assertEquals(R.drawable.ic_pause_circle_outline_72dp, res(play.getDrawable()));
        // Two seconds of looper time let the progress updater run, so the seek bar has moved to at
        // least 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((SeekBar) a.findViewById(R.id.sb_player)).getProgress() >= 1000);
        play.performClick();
        assertEquals(R.drawable.ic_play_circle_outline_72dp, res(play.getDrawable()));
        // The third click resumes playback, so pausing the screen below happens while audio plays.
        play.performClick();

        c.pause();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under this id while the screen is paused names the track.
        assertTrue(shadowOf(shadowOf(nm).getNotification(309114225)).getContentText().toString().contains("Calm tone"));
        open(5, "");
        // Opening the post again clears that notification.
        assertNull(shadowOf(nm).getNotification(309114225));
    }

    @Test
    public void videoPostHidesTheImageAndCuesItsVideo() throws Exception {
        ContentActivity a = open(6, "");
        assertEquals(View.GONE, a.findViewById(R.id.iv_image).getVisibility());
        // The frame's fragment view is read as a TextView whose text is the cued video id, the
        // same id the share link uses.
        View player = a.getSupportFragmentManager().findFragmentById(R.id.youtube_frame).getView();
        assertEquals("M7lc1UVf-VE", ((TextView) player).getText().toString());
    }

    @Test
    public void shareDialogSendsTheTextAndTheImageFile() throws Exception {
        // Granting storage up front lets the FAB open the share dialog instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ContentActivity a = open(1, "");
        // Waits for the real image, so sharing it has content to write to a file.
        image(a);
        Dialog d = share(a);
        assertEquals("11001", enabled(d));
        d.findViewById(R.id.ibShareText).performClick();
        assertEquals("Start the day with a glass of water.", sent(a).getStringExtra(Intent.EXTRA_TEXT));
        share(a).findViewById(R.id.ibShareImage).performClick();
        // For post 1 the image is written to com.selvelix.secrets/image/1.jpg under external
        // storage and sent as that file's Uri.
        File file = new File(Environment.getExternalStorageDirectory(), "com.selvelix.secrets/image/1.jpg");
        assertTrue(file.length() > 0);
        assertEquals(Uri.fromFile(file), sent(a).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareButtonsFollowWhatThePostHas() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(222000, 0));
        ContentActivity a = open(5, "");
        Dialog d = share(a);
        assertEquals("01011", enabled(d));
        d.findViewById(R.id.ibShareAudio).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "com.selvelix.secrets/audio/tone.wav");
        // The shared audio file must have the same length as the asset post_audio/tone.wav.
        assertEquals(a.getAssets().openFd("post_audio/tone.wav").getLength(), file.length());
        assertEquals(Uri.fromFile(file), sent(a).getParcelableExtra(Intent.EXTRA_STREAM));

        a = open(6, "");
        d = share(a);
        assertEquals("01101", enabled(d));
        d.findViewById(R.id.ibShareYoutube).performClick();
        // The YouTube share sends a watch link built from the post's video id.
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", sent(a).getStringExtra(Intent.EXTRA_TEXT));
        share(a).findViewById(R.id.ibShareApp).performClick();
        // The app share text ends with the store link for this package.
        assertTrue(sent(a).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(" https://play.google.com/store/apps/details?id=com.selvelix.secrets"));
    }

    @Test
    public void fabAsksForStorageAndRestartsOnlyWhenGranted() throws Exception {
        ContentActivity a = open(1, "");
        a.findViewById(R.id.fab).performClick();
        // Without the grant, the FAB requests storage with request code 1 and shows no support
        // AlertDialog.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        a.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(a.isFinishing());
        a.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only a granted result finishes the screen and restarts it on the same post id.
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("com.selvelix.secrets.models.Post.ID", 0));
    }
}
