/*
 * Tests the main screen's three tabs, the ongoing notification, the promo dialog and the quit
 * screen. start, tapTabRow and pageView are shared with the other test classes. start goes through
 * the splash to a resumed MainActivity. pageView idles the main looper so the pager's fragments
 * exist, then finds one by class. tapTabRow selects a tab, clicks that page's entry row and
 * returns the intent the row started.
 */
package com.app.sweet.happy.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.sweet.happy.messenger.activity.MainActivity;
import com.app.sweet.happy.messenger.activity.QuitActivity;
import com.app.sweet.happy.messenger.activity.SplashActivity;
import com.missmess.mobile.adslib.guanggao.AdSwitch;
import com.missmess.mobile.adslib.guanggao.services.MissAdHuanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity and the MainActivity that it opens. */
    static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must finish itself as well as start MainActivity.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent the splash sent is used to build MainActivity, as the system would deliver
        // it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Taps the given tab, then the row on its page, and returns the activity that the row starts. */
    static Intent tapTabRow(MainActivity main, int position, Class<?> page) {
        ((TabLayout) main.findViewById(R.id.table_layout)).getTabAt(position).select();
        pageView(main, page).findViewById(R.id.entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The view of MainActivity's tab page of the given fragment class, once the looper is idle. */
    static View pageView(MainActivity main, Class<?> page) {
        // Idling runs queued work such as the pager attaching its fragments, which would otherwise
        // have no view yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Null when no fragment of that class is attached, so callers then fail on the null view.
        return null;
    }

    private static void assertTabColors(TabLayout tabs, int selected) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_title);
            // Only the selected tab's title is white; every other title must be gray.
            assertEquals(i == selected ? Color.WHITE : Color.GRAY, title.getCurrentTextColor());
        }
    }

    @Test
    public void startShowsThreeTabsAndSelectingOneTurnsItWhite() {
        MainActivity main = start();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.table_layout);
        int[] titles = {R.string.title_statistic, R.string.title_app, R.string.title_setting};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_title);
            assertEquals(app.getString(titles[i]), title.getText().toString());
        }
        assertTabColors(tabs, 0);

        // Selecting a tab moves the pager, and moving the pager selects the tab, so the colors
        // follow either way.
        tabs.getTabAt(1).select();
        assertTabColors(tabs, 1);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        assertTabColors(tabs, 2);
    }

    @Test
    public void notificationFollowsStoredSwitchAndOpensSplash() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        start();
        Notification notification = shadowOf(nm).getNotification(1002);
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // Clearing first keeps the notification from the first start from passing the second
        // check.
        nm.cancelAll();
        // commit writes at once, before the next start reads the switch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_state", false).commit();
        start();
        assertNull(shadowOf(nm).getNotification(1002));
    }

    @Test
    public void promoDialogShowsOnResumeOnlyWhenASwitchIsOn() {
        start();
        // With every switch at its default, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Turning on the cross-app switch alone is enough to show the dialog on the next resume.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AdSwitch.KEY_CROSS_APP, true).commit();
        start();
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(promo.isShowing());
    }

    @Test
    public void backOpensQuitScreenThatCountsDownAndCloses() {
        MainActivity main = start();
        // Back finishes MainActivity and starts QuitActivity instead of simply closing.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent quit = shadowOf(main).getNextStartedActivity();
        assertEquals(QuitActivity.class.getName(), quit.getComponent().getClassName());

        QuitActivity screen = Robolectric.buildActivity(QuitActivity.class, quit).create().start().resume().get();
        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.progressBar);
        // Back is ignored while the countdown runs.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Robolectric's choreographer moves the clock on with each frame until the animation ends.
        long started = SystemClock.uptimeMillis();
        // One idle runs the whole countdown: the bar reaches 100, the screen finishes and at least
        // 5000 ms of clock pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, bar.getProgress());
        assertTrue(screen.isFinishing());
        assertTrue(SystemClock.uptimeMillis() - started >= 5000);
    }

    @Test
    public void quitScreenSkipClosesAtOnceAndNoAdClosesAtOnce() {
        // After load(1001) the quit screen stays open until skip is tapped.
        MissAdHuanService.load(1001);
        QuitActivity screen = Robolectric.buildActivity(QuitActivity.class).create().start().resume().get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.skip).performClick();
        assertTrue(screen.isFinishing());

        MissAdHuanService.destroy(1001);
        // After destroy(1001) the quit screen finishes during create, before start or resume.
        assertTrue(Robolectric.buildActivity(QuitActivity.class).create().get().isFinishing());
    }
}
