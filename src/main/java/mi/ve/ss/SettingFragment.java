/*
 * Builds the Settings tab page with FreeAppFragment's shared row builder, pointed at
 * AboutActivity.
 */
package mi.ve.ss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.sweet.happy.messenger.activity.AboutActivity;

/**
 * The Settings tab: one row that opens the about screen.
 */
public class SettingFragment extends Fragment {

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // entryPage is package-private, so this call needs both fragments in the same package.
        return FreeAppFragment.entryPage(inflater, container, "About and settings", AboutActivity.class);
    }
}
