/*
 * Shows a single web page in a WebView together with ad slot 37. launch packs the page URL, label
 * and logo into the intent, and onCreate reads only the URL. onCreate configures the WebView and
 * keeps a progress dialog up until a page finishes loading. The ad is shown into adContainer on
 * each resume, and its slot is destroyed when the screen goes away.
 */
package com.app.sweet.happy.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.sweet.happy.messenger.R;
import com.missmess.mobile.adslib.guanggao.services.MissAdHuanService;

public class MiFreeAppActivity extends BaseActivity {

    private FrameLayout adContainer;

    public static void launch(Context context, String url, String appLabel, int logo) {
        Intent intent = new Intent(context, MiFreeAppActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_applabel", appLabel);
        intent.putExtra("extra_logo", logo);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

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

        try {
            // Loaded in try with setContentView in finally, so the layout is set even if loading
            // the ad throws.
            MissAdHuanService.load(37);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setContentView(R.layout.activity_free_app2);
        }

        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        // Shows the up arrow, whose android.R.id.home click is handled by finish in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        final WebView webView = (WebView) findViewById(R.id.web_app);
        WebSettings webSettings = webView.getSettings();
        if (null != webSettings) {
            webSettings.setJavaScriptEnabled(true);

            //设置缓存路径
            if (null != getCacheDir()) {
                webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
                webSettings.setAppCacheEnabled(true);
            }

            webSettings.setDomStorageEnabled(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setAllowContentAccess(false);
        }


        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("initializing...");
        sweetAlertDialog.setContentText("this might take a few minutes, please wait.");
        sweetAlertDialog.show();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can run for more than one page or redirect, so only the first
                // call dismisses the dialog.
                if (sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a short toast tells the user, and the load is not retried.
                Toast.makeText(MiFreeAppActivity.this, "Failed to open web page", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) links stay inside this WebView
                if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                    view.loadUrl(url);
                    return true;
                }
                // Other schemes and empty URLs fall back to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        // Loads the URL that launch stored under extra_url.
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        MissAdHuanService.show(37, adContainer);
    }

    @Override
    protected void onDestroy() {
        // Releases slot 37 before the superclass tears the activity down.
        MissAdHuanService.destroy(37);
        super.onDestroy();
    }
}
