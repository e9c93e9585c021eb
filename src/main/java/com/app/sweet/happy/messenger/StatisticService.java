/*
 * Keeps per-package open totals in private preferences, next to the end time of the last read
 * window and the last package seen in front. countOpens reads usage events from that end time to
 * now and writes the totals, the foreground package and the new end time in one edit. getOpenCount
 * reads the same keys for the Statistics tab.
 */
package com.app.sweet.happy.messenger;

import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each app is opened, from the system's usage events, and stores the counts.
 * Each start reads the events since the last one, then the service stops itself.
 */
public class StatisticService extends Service {

    private static final String PREFS = "statistic";
    /**
     * Epoch milliseconds where the last read window ended; unset means read from 0.
     */
    private static final String KEY_READ_UNTIL = "read_until";
    /**
     * Carries over between starts, so a window that opens with the same app still in front adds
     * nothing.
     */
    private static final String KEY_FOREGROUND = "foreground_package";
    private static final String KEY_COUNT_PREFIX = "open_count_";

    /**
     * True when the system's usage-access settings screen exists.
     */
    public static boolean needsUsagePermission(Context context) {
        return new Intent("android.settings.USAGE_ACCESS_SETTINGS").resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Only MODE_ALLOWED counts as granted; MODE_DEFAULT and every other mode give false.
     */
    public static boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * A package that was never counted gives 0.
     */
    public static int getOpenCount(Context context, String packageName) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getInt(KEY_COUNT_PREFIX + packageName, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Usage events, like MainActivity's usage-access dialog, start at Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            countOpens();
        }
        // stopSelf with the start id stops only if no later start has arrived; START_NOT_STICKY
        // keeps the system from restarting the service after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * An open is a move to the foreground of another app than the one in front.
     */
    private void countOpens() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        Map<String, Integer> counts = new HashMap<>();
        long now = System.currentTimeMillis();
        String foreground = prefs.getString(KEY_FOREGROUND, null);

        UsageStatsManager usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        // A null result ends the loop at once, but the read-until time still moves to now.
        UsageEvents events = usage.queryEvents(prefs.getLong(KEY_READ_UNTIL, 0), now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            String packageName = event.getPackageName();
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND || packageName.equals(foreground)) {
                continue;
            }
            foreground = packageName;
            Integer count = counts.get(packageName);
            // The first event for a package in this run seeds its total from preferences, so
            // totals grow across runs. Example: with no stored foreground, the events alpha front,
            // alpha back, alpha front, beta front, alpha front give alpha 2 and beta 1, because
            // the second alpha front finds alpha already in front.
            counts.put(packageName, (count == null ? prefs.getInt(KEY_COUNT_PREFIX + packageName, 0) : count) + 1);
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            editor.putInt(KEY_COUNT_PREFIX + count.getKey(), count.getValue());
        }
        editor.putString(KEY_FOREGROUND, foreground).putLong(KEY_READ_UNTIL, now).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
