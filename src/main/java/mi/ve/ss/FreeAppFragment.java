/*
 * Builds the Apps tab page through entryPage, a shared row builder that SettingFragment also uses,
 * pointed at MiFreeAppNaviActivity.
 */
package mi.ve.ss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.sweet.happy.messenger.R;
import com.app.sweet.happy.messenger.activity.MiFreeAppNaviActivity;

/**
 * The Apps tab: one row that opens the site grid.
 */
public class FreeAppFragment extends Fragment {

    public static FreeAppFragment newInstance() {
        return new FreeAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return entryPage(inflater, container, "Open web apps", MiFreeAppNaviActivity.class);
    }

    /**
     * A page with one row that reads text and opens the target activity.
     */
    static View entryPage(LayoutInflater inflater, ViewGroup container, String text, final Class<?> target) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_entry, container, false);
        TextView entry = (TextView) view.findViewById(R.id.entry);
        entry.setText(text);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's context starts the activity, so the listener holds no
                // fragment; target is final so the anonymous class can capture it.
                v.getContext().startActivity(new Intent(v.getContext(), target));
            }
        });
        return view;
    }
}
