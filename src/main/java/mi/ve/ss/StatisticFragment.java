/*
 * Shows a plain ListView whose rows reload rebuilds on every resume and, through
 * AppChangeCallback, when a package changes. reload queries the launchable activities, reads each
 * one's stored count from StatisticService once, sorts by those counts and binds a fresh adapter.
 * The listView field set in onCreateView must exist before reload runs.
 */
package mi.ve.ss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.sweet.happy.messenger.R;
import com.app.sweet.happy.messenger.StatisticService;
import com.missmess.mobile.adslib.guanggao.receivers.LoAppChanRece;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Statistics tab: the launchable apps with their stored open counts, most opened first.
 */
public class StatisticFragment extends Fragment {

    private ListView listView;

    public static StatisticFragment newInstance() {
        return new StatisticFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up counts the service wrote while the tab was away.
        reload();
    }

    private void reload() {
        final Context context = listView.getContext();
        final PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        // Counts are read once per reload and keyed by the same ResolveInfo objects that the list
        // holds, so sorting and rows see the same numbers.
        final Map<ResolveInfo, Integer> counts = new HashMap<>();
        for (ResolveInfo app : apps) {
            counts.put(app, StatisticService.getOpenCount(context, app.activityInfo.packageName));
        }
        Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Sorts by count, highest first: alpha 2 and beta 1 give 1 - 2 = -1, so alpha
                // comes first. Collections.sort is stable, so ties keep the query's order.
                return counts.get(b) - counts.get(a);
            }
        });

        // Layout resource 0 is never used, because getView inflates each row itself.
        listView.setAdapter(new ArrayAdapter<ResolveInfo>(context, 0, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; only its icon and text are set again.
                if (null == convertView) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_add_watched_app, parent, false);
                }
                ResolveInfo app = getItem(position);
                ((ImageView) convertView.findViewById(R.id.logo)).setImageDrawable(app.loadIcon(pm));
                ((TextView) convertView.findViewById(R.id.app_name))
                        .setText(app.loadLabel(pm) + ": " + counts.get(app) + " opens");
                return convertView;
            }
        });
    }

    /**
     * Reloads the Statistics list shown in the given activity when an app is installed or removed.
     */
    public static class AppChangeCallback implements LoAppChanRece.Callback {

        private final Activity activity;

        public AppChangeCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAppChanged(String action, String packageName) {
            // Only StatisticFragment instances that have a view are reloaded, since reload reads
            // listView; the activity must be a FragmentActivity for the cast.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StatisticFragment && fragment.getView() != null) {
                    ((StatisticFragment) fragment).reload();
                }
            }
        }
    }
}
