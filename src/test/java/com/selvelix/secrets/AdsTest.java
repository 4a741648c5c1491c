/*
 * Walks four screens in one Robolectric run to check ad placement. The categories screen shows a
 * com.facebook.ads banner plus an ad dialog. Search shows an AdView banner and no new dialog. With
 * the counter at 7, the posts screen shows a dialog again and an ad as its second row. A post's
 * screen shows a NativeExpressAdView, and each ad is checked by its placeholder text.
 */
package com.selvelix.secrets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.selvelix.secrets.utils.Counters;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads on each screen through AdHelper: banners, the native row and the interstitial every seventh screen. */
public class AdsTest extends AppTest {

    @Test
    public void bannersNativeRowAndInterstitialEverySeventhScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        database();
        CategoriesActivity categories = start(CategoriesActivity.class, new Intent(context, CategoriesActivity.class));
        View banner = ((ViewGroup) categories.findViewById(R.id.adsBanner)).getChildAt(0);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        assertEquals("Ad", shown(banner));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad", shadowOf(first).getMessage());

        SearchActivity search = start(SearchActivity.class, new Intent(context, SearchActivity.class));
        banner = ((ViewGroup) search.findViewById(R.id.adsBanner)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals("Ad", shown(banner));
        // assertSame shows the search screen opened no new dialog, so the interstitial does not
        // appear on every screen.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        // Setting the shared counter to 7 makes the next screen the interstitial one; AppTest
        // resets the counter to 0 afterwards.
        Counters.count = 7;
        PostsActivity posts = start(PostsActivity.class, new Intent(context, PostsActivity.class)
                .putExtra("com.selvelix.secrets.models.Category.ID", 4));
        RecyclerView list = posts.findViewById(R.id.rv_posts);
        // The first rows call lays the list out so its rows bind; idling then runs posted work
        // before the rows are read again.
        rows(list);
        idle();
        assertEquals("Ad", rows(list).get(1));
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ContentActivity content = start(ContentActivity.class, new Intent(context, ContentActivity.class)
                .putExtra("com.selvelix.secrets.models.Post.ID", 1).putExtra("com.selvelix.secrets.FROM", ""));
        banner = ((ViewGroup) content.findViewById(R.id.adsNatif)).getChildAt(0);
        assertTrue(banner instanceof NativeExpressAdView);
        assertEquals("Ad", shown(banner));
    }

    /** The text of a shown ad view's placeholder. */
    private static String shown(View view) {
        assertTrue(view.isShown());
        // The ad view must be a ViewGroup whose first child is a TextView holding the placeholder
        // text.
        return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
    }
}
