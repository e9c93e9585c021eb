/*
 * Hosts the main three-tab screen and the app's ongoing notification. On creation it starts
 * StatisticService, builds the tabs, asks for usage-access permission when needed and preloads ad
 * slots 8 and 1001. It also registers an app-change callback and shows or cancels the notification
 * according to the key_notification_state preference. Each tab's custom view is tagged with its
 * index, and the tab listener uses that tag to pick the icon and the tint for the selected (white)
 * and unselected (gray) states. Pressing back finishes this screen and opens QuitActivity.
 */
package com.app.sweet.happy.messenger.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.sweet.happy.messenger.R;
import com.app.sweet.happy.messenger.StatisticService;
import com.missmess.mobile.adslib.guanggao.AdSwitch;
import com.missmess.mobile.adslib.guanggao.receivers.LoAppChanRece;
import com.missmess.mobile.adslib.guanggao.services.MissAdHuanService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import mi.ve.ss.EventLogger;
import mi.ve.ss.FreeAppFragment;
import mi.ve.ss.PromoDialogManager;
import mi.ve.ss.SettingFragment;
import mi.ve.ss.StatisticFragment;

public class MainActivity extends BaseActivity {

    /**
     * Icons in tab order, where index i belongs to tab i, so this array must stay as long as the
     * title list built by buildTabTitles.
     */
    public static final int[] tabIcons = new int[]{
            R.mipmap.ic_statistical_enable,
            R.mipmap.ic_freeapp_ebable,
            R.mipmap.ic_setting_enable
    };

    private ViewPager  viewPager;
    private TabLayout  tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main_2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the statistics service is started even if inflating the layout
            // throws.
            startService(new Intent(this, StatisticService.class));
        }

        setupTabs();

        showPermissionDialog();

        // Preloads the ad slots that MiFreeAppNaviActivity (8) and QuitActivity (1001) show later.
        MissAdHuanService.load(8);
        MissAdHuanService.load(1001);

        LoAppChanRece.setCallback(new StatisticFragment.AppChangeCallback(this));

        updateNotification();

        // Logs an event name built from the class name, for example
        // enter_MainActivity_activty_count.
        EventLogger.log("enter_" + this.getClass().getSimpleName() + "_activty_count");
    }

    private void updateNotification() {
        // An absent key counts as enabled, so a fresh install shows the notification.
        boolean enable = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_notification_state", true);
        if (enable) {
            showNotification(getApplicationContext());
        } else {
            cancelNotification(getApplicationContext());
        }
    }

    private void showPermissionDialog() {
        // Returns early below API 21, when the service reports no need for usage access, or when
        // access is already granted, and only otherwise shows the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !StatisticService.needsUsagePermission(this)
                || StatisticService.hasUsagePermission(this)) {
            return;
        }

        String appName = getResources().getString(R.string.app_name);

        SweetAlertDialog pDialog = new SweetAlertDialog(this);
        pDialog.setTitleText("Permission Required!");
        pDialog.setContentText(String.format("%s need the permission to help you track your app open rates", appName));
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Opens the system usage-access settings screen with this package name as an
                // extra, then closes the dialog.
                startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS").putExtra("package", getPackageName()));
                sweetAlertDialog.dismiss();
            }
        });
        // No cancel listener is set, so the cancel button relies on the dialog's own handling.
        pDialog.setCancelText("NEXT TIME");
        pDialog.setCancelable(true);
        pDialog.show();
    }

    private synchronized void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.table_layout);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), buildTabTitles());
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page and selects tab 0 before the
        // listener below is added, so that first selection never reaches the listener.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customV = tab.getCustomView();
                // Reads the index stored on the custom view in the loop below: with three tabs,
                // selecting tab 1 gives tabIcons[1 % 3], tinted white, while onTabUnselected
                // repaints the tab left behind in gray.
                int pos = (int) customV.getTag();

                TextView txtView = (TextView) customV.findViewById(R.id.txt_title);
                ImageView imageView = (ImageView) customV.findViewById(R.id.img_title);

                styleTab(tabIcons[pos % tabLayout.getTabCount()], txtView, imageView, Color.WHITE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customV = tab.getCustomView();
                int pos = (int) customV.getTag();

                TextView txtView = (TextView) customV.findViewById(R.id.txt_title);
                ImageView imageView = (ImageView) customV.findViewById(R.id.img_title);

                styleTab(tabIcons[pos % tabLayout.getTabCount()], txtView, imageView, Color.GRAY);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                // Each custom view starts gray with its title and icon, and the tag set next lets
                // the listener map the view back to its position.
                tab.setCustomView(adapter.createTabView(i));
                if (tab.getCustomView() == null) {
                    continue;
                }
                View customV = tab.getCustomView();
                customV.setTag(i);

                // Tab 0 is already selected, so it is painted white here by hand.
                if (i == 0) {
                    TextView txtView = (TextView) customV.findViewById(R.id.txt_title);
                    ImageView imageView = (ImageView) customV.findViewById(R.id.img_title);
                    styleTab(tabIcons[i % tabLayout.getTabCount()], txtView, imageView, Color.WHITE);
                }
            }
        }

        // Pins the pager to the statistics page to match the white first tab.
        viewPager.setCurrentItem(0);
    }

    private void styleTab(int imgRes, TextView txtView, ImageView imageView, int color) {
        txtView.setTextColor(color);
        imageView.setImageResource(imgRes);
        // SRC_IN tints the icon's opaque pixels with the given color and keeps its shape.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the promo dialog can appear each time the user returns here.
        showAd();
    }

    private void showAd() {
        // Either switch being on is enough to show the promo dialog.
        if (AdSwitch.isCrossAppOn(getApplicationContext()) || AdSwitch.isPromoAppOn(getApplicationContext())) {
            PromoDialogManager.getInstance().show(this);
        }
    }

    private List<String> buildTabTitles() {
        List<String> titles = new ArrayList<>();

        titles.add(getString(R.string.title_statistic));
        titles.add(getString(R.string.title_app));
        titles.add(getString(R.string.title_setting));

        return titles;
    }

    /**
     * Supplies the tab pages: the page count comes from the title list, and positions 0, 1 and 2
     * map to the statistics, free-app and settings fragments in that order.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<String> tabTitles) {
            super(fm);
            titles.clear();
            titles.addAll(tabTitles);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0: {
                    return StatisticFragment.newInstance();
                }

                case 1: {
                    return FreeAppFragment.newInstance();
                }

                case 2: {
                    return SettingFragment.newInstance();
                }
                default:
                    break;
            }

            // Positions outside 0 to 2 fall back to a new statistics fragment.
            return StatisticFragment.newInstance();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        public View createTabView(int position) {
            // Inflated with the application context and no parent, because the tab takes the view
            // through setCustomView.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item, null);
            TextView txtView = (TextView) view.findViewById(R.id.txt_title);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_title);

            txtView.setText(titles.get(position));

            // Indexes tabIcons directly, so position must be below its length of three.
            styleTab(tabIcons[position], txtView, imageView, Color.GRAY);

            return view;
        }
    }


    public static void showNotification(Context context) {
        // cancelNotification uses the same id, which is how it finds this notification.
        int DEFAULT_NOTIFICATION_ID = 1002;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(true);
        // Sets the notification's timestamp to 0 instead of the current time.
        builder.setWhen(0);
        builder.setContentTitle(context.getString(R.string.notifi_start_messenger_title));
        builder.setContentText(context.getString(R.string.notifi_start_messenger_content));

        Intent intent = new Intent(context, SplashActivity.class);
        // Not one-shot, so every tap on the ongoing notification opens the app.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1003, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        // The large icon comes from the launcher drawable, which must be a BitmapDrawable for this
        // cast to hold.
        builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap());
        builder.setSmallIcon(R.mipmap.ic_launcher);

        Notification notification = builder.build();
        // This assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under 1002 replaces any notification already shown with that id, so repeated
            // calls keep a single entry.
            nm.notify(DEFAULT_NOTIFICATION_ID, notification);
        } catch (Exception ex) {
            // A failure to post is sent to the analytics error log instead of propagating to the
            // caller.
            MobclickAgent.reportError(context, new RuntimeException("233333", ex));
        }
    }

    public static void cancelNotification(Context context) {
        int DEFAULT_NOTIFICATION_ID = 1002;

        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling when nothing is posted under 1002 has no effect.
            nm.cancel(DEFAULT_NOTIFICATION_ID);
        } catch (Exception ex) {
            MobclickAgent.reportError(context, new RuntimeException("233333", ex));
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes this screen first, and QuitActivity then opens on top of
        // whatever remains.
        super.onBackPressed();

        startActivity(new Intent(this, QuitActivity.class));
    }
}
