/*
 * Stand-in for the maker's ad library, which no registry serves: a plain replacement with only
 * the members that the app calls, so that the app's code runs. No real ads are loaded or shown.
 */
package mi.ve.ss;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a plain promo dialog over the given activity.
 */
public class PromoDialogManager {

    private static final PromoDialogManager INSTANCE = new PromoDialogManager();

    public static PromoDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Promo")
                .setMessage("More apps from us")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
