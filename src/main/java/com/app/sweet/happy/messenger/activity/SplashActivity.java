/*
 * Forwards straight to MainActivity without showing a layout of its own.
 */
package com.app.sweet.happy.messenger.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity, also opened by the ongoing notification: it opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the splash off the back stack.
        finish();
    }
}
