/*
 * Reaches the about screen through the Settings tab and checks its version label, notification
 * switch, share menu, feedback and privacy rows, and up button. assertSwitch checks one switch
 * state in three places at once: the stored preference, the icon resource and the posted
 * notification.
 */
package com.app.sweet.happy.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.sweet.happy.messenger.activity.AboutActivity;
import com.app.sweet.happy.messenger.activity.MainActivity;

import mi.ve.ss.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void assertSwitch(ImageView icon, boolean on) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The preference defaults to true, so an unset switch reads as on.
        assertEquals(on, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_notification_state", true));
        assertEquals(on ? R.mipmap.swich_on : R.mipmap.swich_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Notification id 1002 must be present exactly when the switch is on.
        if (on) {
            assertNotNull(shadowOf(nm).getNotification(1002));
        } else {
            assertNull(shadowOf(nm).getNotification(1002));
        }
    }

    @Test
    public void settingsTabOpensAboutScreenWithItsSwitchShareAndLinks() {
        MainActivity main = MainActivityTest.start();
        // Tab 2 is Settings; its row must start AboutActivity.
        Intent open = MainActivityTest.tapTabRow(main, 2, SettingFragment.class);
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        // setup runs create, start and resume; the label is the app name, a space and the version
        // name.
        assertEquals(app.getString(R.string.app_name) + " 1.0",
                ((TextView) about.findViewById(R.id.settings)).getText().toString());

        ImageView icon = (ImageView) about.findViewById(R.id.notification_switch);
        assertSwitch(icon, true);
        // Each click flips the switch, so two clicks bring it back to on.
        icon.performClick();
        assertSwitch(icon, false);
        icon.performClick();
        assertSwitch(icon, true);

        shadowOf(about).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.action_share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.rl_feedback).performClick();
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // Feedback goes out as a mailto SENDTO intent and privacy as a VIEW intent.
        assertEquals("mailto", feedback.getData().getScheme());
        about.findViewById(R.id.rl_privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());

        // The up arrow sends android.R.id.home, which must finish the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
