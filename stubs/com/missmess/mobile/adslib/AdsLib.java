/*
 * Stand-in for the maker's ad library, which no registry serves: a plain replacement with only
 * the members that the app calls, so that the app's code runs. No real ads are loaded or shown.
 */
package com.missmess.mobile.adslib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AdsLib {

    private static final String PRIVACY_URL = "https://example.com/privacy";
    private static final String FEEDBACK_ADDRESS = "feedback@example.com";

    public static void openPrivacy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL)));
    }

    public static void openFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        activity.startActivity(intent);
    }
}
