/*
 * Shows the exit ad from slot 1001 with a five-second progress countdown, then closes. If the ad
 * cannot be shown, the screen finishes at once. The countdown runs from onResume and is cancelled
 * in onPause. Either the countdown ending or a tap on skip closes the screen, and back is ignored.
 */
package com.app.sweet.happy.messenger.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.sweet.happy.messenger.R;
import com.missmess.mobile.adslib.guanggao.services.MissAdHuanService;

public class QuitActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private ValueAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit);

        // This is the slot MainActivity preloads, and a false result ends the screen before the
        // skip listener or the progress bar is set up.
        boolean showSuccess = MissAdHuanService.show(1001, (FrameLayout) findViewById(R.id.ad_container));
        if (!showSuccess) {
            finish();
            return;
        }

        findViewById(R.id.skip).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MissAdHuanService.destroy(1001);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new animator is built on each resume, so after every pause the countdown restarts from
        // 0.
        animator = ValueAnimator.ofInt(0, 100);
        // Counts from 0 to 100 over 5000 ms, and with the default ease-in-out timing the bar reads
        // 50 at 2500 ms.
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Closes the screen once the countdown reaches 100.
                finishQuit();
            }
        });
        animator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown without closing the screen; onResume starts it again.
        animator.removeAllListeners();
        // cancel still calls onAnimationEnd on attached listeners, so they are removed first;
        // otherwise pausing would close the screen.
        animator.cancel();
    }

    private void finishQuit() {
        finish();
    }

    // back is ignored while the quit screen counts down
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        finishQuit();
    }
}
