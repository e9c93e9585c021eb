/*
 * Tests the web-apps flow. The Apps tab opens a grid of site tiles, each tile opens
 * MiFreeAppActivity with its URL, and the site page loads the URL and handles links, errors and
 * its banner. grid builds the grid activity from an intent. assertTapOpens clicks a tile built
 * straight from the adapter and checks the intent recorded on the application.
 */
package com.app.sweet.happy.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.sweet.happy.messenger.activity.MainActivity;
import com.app.sweet.happy.messenger.activity.MiFreeAppActivity;
import com.app.sweet.happy.messenger.activity.MiFreeAppNaviActivity;
import com.missmess.mobile.adslib.guanggao.services.MissAdHuanService;

import java.util.Arrays;

import mi.ve.ss.FreeAppFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static GridView grid(Intent navi) {
        return (GridView) Robolectric.buildActivity(MiFreeAppNaviActivity.class, navi).setup().get()
                .findViewById(R.id.web_app_grid);
    }

    /**
     * The tile is built through getView with no view to reuse; its URL extra must equal urls at
     * the same position.
     */
    private void assertTapOpens(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).performClick();
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(MiFreeAppActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(MiFreeAppNaviActivity.urls[position], site.getStringExtra("extra_url"));
    }

    @Test
    public void appsTabOpensGridWhoseTilesOpenTheirSites() {
        MainActivity main = MainActivityTest.start();
        Intent navi = MainActivityTest.tapTabRow(main, 1, FreeAppFragment.class);
        assertEquals(MiFreeAppNaviActivity.class.getName(), navi.getComponent().getClassName());

        GridView grid = grid(navi);
        // 48 tiles in 4 columns make 12 rows, so positions 0 to 47 are valid.
        assertEquals(48, grid.getAdapter().getCount());
        assertEquals(4, grid.getNumColumns());
        assertTapOpens(grid, 5);

        // After destroy(8), the last tile at position 47 still opens its site.
        MissAdHuanService.destroy(8);
        assertTapOpens(grid, 47);
    }

    @Test
    public void tilesShowTheirOwnSitesIcons() {
        GridView grid = grid(new Intent(app, MiFreeAppNaviActivity.class));
        for (String label : new String[]{"Tumblr", "Cyworld"}) {
            // Positions are found by label, so the check still holds if the labels array is
            // reordered.
            int position = Arrays.asList(MiFreeAppNaviActivity.labels).indexOf(label);
            ImageView logo = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.logo);
            // The expected icon is the mipmap named fp_ plus the lowercased label.
            int icon = app.getResources().getIdentifier("fp_" + label.toLowerCase(), "mipmap", app.getPackageName());
            assertEquals(icon, shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void sitePageLoadsUrlKeepsWebLinksAndShowsBanner() {
        // launch starts the page with URL, title and icon; the recorded intent is then built into
        // the activity.
        MiFreeAppActivity.launch(app, "https://example.com/", "Example", R.mipmap.fp_vk);
        ActivityController<MiFreeAppActivity> controller =
                Robolectric.buildActivity(MiFreeAppActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MiFreeAppActivity page = controller.get();
        WebView web = (WebView) page.findViewById(R.id.web_app);
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        FrameLayout banner = (FrameLayout) page.findViewById(R.id.ad_container);
        // The banner container's first child is a text view reading Ad.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A dialog shows while the page loads and closes once onPageFinished runs and the looper
        // idles.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, "https://example.com/");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An http link returns true and loads inside the WebView; mailto returns false and leaves
        // the last URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/next"));
        assertEquals("http://example.com/next", shadowOf(web).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(web, "mailto:someone@example.com"));
        assertEquals("http://example.com/next", shadowOf(web).getLastLoadedUrl());

        // A load error shows a toast.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://example.com/next");
        assertEquals("Failed to open web page", ShadowToast.getTextOfLatestToast());

        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
        // Destroying the activity empties the banner container.
        controller.destroy();
        assertEquals(0, banner.getChildCount());
    }
}
