/*
 * Stand-in for the maker's ad library, which no registry serves: a plain replacement with only
 * the members that the app calls, so that the app's code runs. No real ads are loaded or shown.
 */
package mi.ve.ss;

public class AdLoader {

    public interface Listener {
        void onAdClosed(AdItem adItem);
    }
}
