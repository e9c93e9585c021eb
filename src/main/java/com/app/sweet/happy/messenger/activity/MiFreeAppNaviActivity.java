/*
 * Shows a four-column grid of web destinations and opens the chosen one in MiFreeAppActivity,
 * trying an interstitial ad first. The icons, urls and labels arrays are parallel: position i in
 * each describes the same entry, and the grid's size comes from labels. A tap asks ad slot 8 for
 * an interstitial. If it shows, the page opens when the ad closes and the slot is destroyed and
 * reloaded for the next tap; otherwise the page opens at once.
 */
package com.app.sweet.happy.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.sweet.happy.messenger.R;
import com.missmess.mobile.adslib.guanggao.services.MissAdHuanService;

import mi.ve.ss.AdItem;
import mi.ve.ss.AdLoader;

public class MiFreeAppNaviActivity extends BaseActivity {

    /**
     * Logo for each grid entry, in the same order as urls and labels, so adding or removing an
     * entry means changing all three arrays at the same index.
     */
    public static final int[] icons = new int[] {
            R.mipmap.fp_facebook,
            R.mipmap.fp_twitter,
            R.mipmap.fp_instagram,
            R.mipmap.fp_snapchat,
            R.mipmap.fp_dailymotion,
            R.mipmap.fp_vk,
            R.mipmap.fp_pinterest,

            R.mipmap.fp_outlook,
            R.mipmap.fp_google_mail,

            R.mipmap.fp_quora,
            R.mipmap.fp_yahoo,
            R.mipmap.fp_aol,
            R.mipmap.fp_yandex,
            R.mipmap.fp_vine,
            R.mipmap.fp_badoo,
            R.mipmap.fp_flickr,
            R.mipmap.fp_9gag,
            R.mipmap.fp_google_plus,
            R.mipmap.fp_zoosk,
            R.mipmap.fp_vimeo,
            R.mipmap.fp_linkedin,
            R.mipmap.fp_flipboard,
            R.mipmap.fp_topface,
            R.mipmap.fp_myspace,
            R.mipmap.fp_mocospace,
            R.mipmap.fp_tumblr,
            R.mipmap.fp_reddit,
            R.mipmap.fp_mailru,
            R.mipmap.fp_aaeaaq,
            R.mipmap.fp_buzzfeed,
            R.mipmap.fp_weheartit,
            R.mipmap.fp_yelp,
            R.mipmap.fp_sound_cloud,
            R.mipmap.fp_fandango,

            R.mipmap.fp_cyworld,
            R.mipmap.fp_digg,
            R.mipmap.fp_classmates_media,
            R.mipmap.fp_136e5a,
            R.mipmap.fp_oyybaf,
            R.mipmap.fp_lastfm,
            R.mipmap.fp_pyybafil,
            R.mipmap.fp_boxlogo,
            R.mipmap.fp_q4ybaf,
            R.mipmap.fp_33890,
            R.mipmap.fp_slack,
            R.mipmap.fp_netflix,
            R.mipmap.fp_medium,
            R.mipmap.fp_meetup
    };

    /**
     * Start page for each entry, passed to MiFreeAppActivity as extra_url, where http and https
     * links keep loading inside that screen's WebView.
     */
    public static final String[] urls = new String[] {
            "https://www.facebook.com/",
            "https://twitter.com/login",
            "https://www.instagram.com/?hl=en",
            "https://accounts.snapchat.com/accounts/login",
            "http://www.dailymotion.com",
            "https://vk.com/",
            "https://in.pinterest.com/",

            "https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/",

            "https://www.quora.com/",
            "https://messenger.yahoo.com/",
            "http://www.aol.in/",
            "https://mail.yandex.com/",
            "https://vine.co/",
            "https://badoo.com/",
            "https://www.flickr.com/",
            "http://9gag.com/",
            "https://plus.google.com/",
            "https://www.zoosk.com/",
            "https://vimeo.com/",
            "https://in.linkedin.com/",
            "https://flipboard.com/",
            "https://topface.com/",
            "https://myspace.com/signin",
            "http://www.mocospace.com/",
            "https://www.tumblr.com/",
            "https://www.reddit.com/",
            "https://mail.ru/",
            "http://www.pof.com/",
            "https://www.buzzfeed.com/?country=in",
            "http://weheartit.com/",
            "https://www.yelp.com/sf",
            "https://soundcloud.com/",
            "http://www.fandango.com/",


            "http://www.cyworld.com/cymain/?f=cymain",
            "http://digg.com/",
            "http://www.classmates.com/",
            "https://www.matchandtalk.com/en/",
            "https://www.meetme.com/",
            "https://www.last.fm/",
            "https://www.twoo.com/",
            "https://www.box.com/home",
            "https://ok.ru/",
            "http://www2.wayn.com/",
            "https://slack.com/",
            "https://www.netflix.com/in/",
            "https://medium.com/",
            "https://www.meetup.com/"
    };

    /**
     * Grid captions, whose count drives getCount, so icons and urls need at least as many items or
     * a bind or tap would index past their end.
     */
    public static final String[] labels = new String[] {
            "Facebook",
            "Twitter",
            "Instagram",
            "Snapchat",
            "Dailymotion",
            "VK",
            "Pinterest",

            "Outlook", "Gmail",

            "Quora",
            "Yahoo Messenger",
            "Aol",
            "Yandex mail",
            "Vine",
            "Badoo",
            "Flickr",
            "9gag",
            "Google+",
            "Zoosk",
            "Vimeo",
            "Linkedin",
            "Flipboard",
            "Topface",
            "My space",
            "Mocospace",
            "Tumblr",
            "Reddit",
            "Mail.ru",
            "Plenty of fish",
            "Buzzfeed",
            "Weheartit",
            "Yelp",
            "Soundcloud",
            "Fandango",

            "Cyworld",
            "Digg",
            "Classmates",
            "Matchandtalk",
            "Meetme",
            "Last.fm",
            "Twoo",
            "Box",
            "Ok",
            "Wayn",
            "Slack",
            "Netflix",
            "Medium",
            "Meetup"
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preloads slot 8 before the grid appears, so an interstitial may be ready by the first
        // tap.
        MissAdHuanService.load(8);

        setContentView(R.layout.activity_free_app);



        GridView gv = (GridView) findViewById(R.id.web_app_grid);
        // With the 48 entries listed above, this gives 12 rows.
        gv.setNumColumns(4);
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // labels decides how many cells exist, and the other arrays are read at the same
                // positions.
                return labels.length;
            }

            @Override
            public Object getItem(int position) {
                return labels[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Reuses a recycled cell when the grid offers one and inflates only when none is
                // given.
                if (null == convertView) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_add_watched_app, parent, false);
                }

                ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
                TextView appName = (TextView) convertView.findViewById(R.id.app_name);

                // Every bind rewrites the logo and caption, because a recycled cell still holds
                // the previous entry's values.
                logo.setImageResource(icons[position]);
                appName.setText(labels[position]);

                // The listener is replaced on each bind and captures this position, so a recycled
                // cell opens its current entry rather than the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // open the page after the ad, or right away when no ad was shown
                        boolean showSuccess = MissAdHuanService.showInterstitial(8,
                                getApplicationContext(), new AdLoader.Listener() {
                                    @Override
                                    public void onAdClosed(AdItem adItem) {
                                        // Opens the page with the tapped view's context, and
                                        // launch adds NEW_TASK to the intent.
                                        MiFreeAppActivity.launch(v.getContext(),
                                                urls[position],
                                                labels[position],
                                                icons[position]);

                                        try {
                                            // Destroys then reloads in finally, so a fresh ad is
                                            // requested for the next tap even if destroying the
                                            // shown one throws.
                                            MissAdHuanService.destroy(8);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            MissAdHuanService.load(8);
                                        }
                                    }
                                });

                        // With showSuccess false the page opens here, and with true the listener
                        // above opens it.
                        if (!showSuccess) {
                            MiFreeAppActivity.launch(v.getContext(),
                                    urls[position],
                                    labels[position],
                                    icons[position]);
                        }
                    }
                });

                return convertView;
            }
        });

    }
}
