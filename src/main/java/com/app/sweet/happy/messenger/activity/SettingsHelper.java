/*
 * Holds no state; each call works on the activity or context passed in, and the notification calls
 * hand over to MainActivity's static methods.
 */
package com.app.sweet.happy.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.sweet.happy.messenger.R;

/**
 * Fills and styles the about screen and switches the ongoing notification for it.
 */
public class SettingsHelper {

    /**
     * Shows the app's name and version name; a failed package lookup goes to the caller.
     */
    public static void bindSettings(Activity activity, View settings) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra package details; versionName gives text such as 1.0 in the test
        // build.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        ((TextView) settings).setText(activity.getString(R.string.app_name) + " " + version);
    }

    /**
     * The activity must be an AppCompatActivity with a support action bar for the cast and call to
     * work.
     */
    public static void applyStyle(Activity activity) {
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static void enableNotification(Context context) {
        MainActivity.showNotification(context);
    }

    public static void disableNotification(Context context) {
        MainActivity.cancelNotification(context);
    }
}
