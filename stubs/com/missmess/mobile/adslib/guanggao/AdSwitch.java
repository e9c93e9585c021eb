/*
 * Stand-in for the maker's ad library, which no registry serves: a plain replacement with only
 * the members that the app calls, so that the app's code runs. No real ads are loaded or shown.
 */
package com.missmess.mobile.adslib.guanggao;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads two switches from the default SharedPreferences, off when unset; the app sets neither.
 */
public class AdSwitch {

    public static final String KEY_CROSS_APP = "ad_switch_cross_app";
    public static final String KEY_PROMO_APP = "ad_switch_promo_app";

    public static boolean isCrossAppOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CROSS_APP, false);
    }

    public static boolean isPromoAppOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PROMO_APP, false);
    }
}
