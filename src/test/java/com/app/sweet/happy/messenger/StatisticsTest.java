/*
 * Tests open counting and the Statistics tab. Usage events go into the shadow UsageStatsManager,
 * StatisticService is run from the intent that MainActivity starts, and rows renders each list row
 * to its text. addLaunchableApp registers a fake launcher entry so the tab's launcher query
 * returns it. The app's own entry reads Messenger with 0 opens.
 */
package com.app.sweet.happy.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.app.sweet.happy.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import mi.ve.ss.StatisticFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The same MAIN/LAUNCHER intent that StatisticFragment queries, so entries added for it show
     * up in the tab.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    private final Application app = RuntimeEnvironment.getApplication();

    private void addLaunchableApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        // loadLabel returns nonLocalizedLabel when it is set, which gives row text such as Beta.
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(LAUNCHER, info);
    }

    private static List<String> rows(MainActivity main) {
        ListView list = (ListView) MainActivityTest.pageView(main, StatisticFragment.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh through the adapter and reduced to its name text.
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.app_name);
            rows.add(name.getText().toString());
        }
        return rows;
    }

    private void runStartedService() {
        // MainActivity's start must have started StatisticService; the service is then created and
        // given start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StatisticService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(StatisticService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void serviceCountsOpensAndTabListsMostOpenedFirst() {
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // The events sit a minute in the past, inside the first read window from 0 to now.
        long t = System.currentTimeMillis() - 60000;
        int front = UsageEvents.Event.MOVE_TO_FOREGROUND;
        usage.addEvent("com.example.alpha", t, front);
        usage.addEvent("com.example.alpha", t + 1, UsageEvents.Event.MOVE_TO_BACKGROUND);
        usage.addEvent("com.example.alpha", t + 2, front);
        usage.addEvent("com.example.beta", t + 3, front);
        usage.addEvent("com.example.alpha", t + 4, front);
        addLaunchableApp("com.example.beta", "Beta");
        addLaunchableApp("com.example.alpha", "Alpha");

        MainActivity main = MainActivityTest.start();
        // countOpens traced: alpha front counts 1, alpha back is skipped, the next alpha front is
        // skipped because alpha is in front, beta front counts 1, and the last alpha front brings
        // alpha to 2.
        runStartedService();
        assertEquals(2, StatisticService.getOpenCount(app, "com.example.alpha"));
        assertEquals(1, StatisticService.getOpenCount(app, "com.example.beta"));

        // The tab reloads on resume and lists the counts, most opened first.
        main = MainActivityTest.start();
        // Beta was added first, yet sorting by count puts Alpha first and the app itself, with 0,
        // last.
        assertEquals(List.of("Alpha: 2 opens", "Beta: 1 opens", "Messenger: 0 opens"), rows(main));

        // A second start counts only what came after the first one read.
        long later = System.currentTimeMillis() - 1;
        // These events fall after the first run's read-until time and, at now minus 1 ms, before
        // the second run's now.
        usage.addEvent("com.example.beta", later, front);
        usage.addEvent("com.example.beta", later, UsageEvents.Event.MOVE_TO_BACKGROUND);
        runStartedService();
        assertEquals(2, StatisticService.getOpenCount(app, "com.example.alpha"));
        // Alpha stays 2 because its old events are not read again. Beta goes from a stored 1 to 2,
        // and it counts because the stored foreground package was alpha.
        assertEquals(2, StatisticService.getOpenCount(app, "com.example.beta"));
    }

    @Test
    public void packageBroadcastReloadsTheList() throws Exception {
        MainActivity main = MainActivityTest.start();
        // With no fake entries, the list holds only the app's own launcher entry.
        assertEquals(List.of("Messenger: 0 opens"), rows(main));

        addLaunchableApp("com.example.gamma", "Gamma");
        // Robolectric registers manifest receivers without their data scheme, so the broadcast is
        // handed to each receiver that the manifest declares for it, as the system does.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma"));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        // The new entry appears without another resume, so the broadcast alone reloaded the tab.
        assertTrue(rows(main).contains("Gamma: 0 opens"));
    }

    @Test
    public void usageAccessDialogOffersSettingsUntilGranted() {
        Intent settings = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "com.android.settings.UsageAccess";
        // Registering a settings screen makes needsUsagePermission true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, screen);

        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_DEFAULT is not MODE_ALLOWED, so hasUsagePermission is false and the dialog appears.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_DEFAULT);
        MainActivity main = MainActivityTest.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_button).performClick();
        // Confirming starts the usage-access settings action.
        assertEquals(settings.getAction(), shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MainActivityTest.start();
        // Once access is allowed, no new dialog is shown, so the latest dialog is still the first
        // one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
