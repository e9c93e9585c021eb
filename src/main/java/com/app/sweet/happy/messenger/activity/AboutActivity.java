/*
 * Shows the about and settings screen: it binds and styles the settings block, wires the feedback
 * and privacy rows, and drives a notification switch. The switch's on/off state lives in the
 * default shared preferences under key_notification_state, the same key MainActivity reads at
 * startup to show or cancel its ongoing notification. A tap on the switch calls the matching
 * SettingsHelper method, swaps the icon and stores the flipped value, so the stored flag, the icon
 * and the notification change together.
 */
package com.app.sweet.happy.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.app.sweet.happy.messenger.R;
import com.missmess.mobile.adslib.AdsLib;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            SettingsHelper.bindSettings(this, findViewById(R.id.settings));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the screen is still styled when binding the settings view
            // throws.
            SettingsHelper.applyStyle(this);
        }

        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);

        final ImageView notificationSwitch = (ImageView) findViewById(R.id.notification_switch);
        // A missing key counts as enabled, which matches the default MainActivity uses.
        boolean enabled = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("key_notification_state", true);
        notificationSwitch.setImageResource(
                enabled ? R.mipmap.swich_on : R.mipmap.swich_off);

        notificationSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-reads the stored flag on each tap rather than trusting the icon, then flips
                // it: with true stored, notifications are disabled, the icon becomes swich_off and
                // false is written back.
                boolean enable = PreferenceManager
                        .getDefaultSharedPreferences(v.getContext())
                        .getBoolean("key_notification_state", true);
                if (!enable) {
                    SettingsHelper.enableNotification(v.getContext());
                } else {
                    SettingsHelper.disableNotification(v.getContext());
                }

                notificationSwitch.setImageResource(
                        !enable ? R.mipmap.swich_on : R.mipmap.swich_off);

                PreferenceManager.getDefaultSharedPreferences(v.getContext())
                        .edit()
                        .putBoolean("key_notification_state", !enable)
                        .apply();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.share:
                // Sends the share text as a plain-text ACTION_SEND through the system chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.action_share_text));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.action_share)));
                break;
            default:
                break;
        }
        // Both handled items still fall through to the superclass, which decides the returned
        // value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_privacy: {
                try {
                    AdsLib.openPrivacy(this);
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case R.id.rl_feedback: {
                AdsLib.openFeedback(this);
                break;
            }
        }
    }
}
