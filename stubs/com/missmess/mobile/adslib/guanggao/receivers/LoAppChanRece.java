/*
 * Stand-in for the maker's ad library, which no registry serves: a plain replacement with only
 * the members that the app calls, so that the app's code runs. No real ads are loaded or shown.
 */
package com.missmess.mobile.adslib.guanggao.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each package added or removed broadcast to the callback that was set last.
 */
public class LoAppChanRece extends BroadcastReceiver {

    public interface Callback {
        void onAppChanged(String action, String packageName);
    }

    private static Callback callback;

    public static void setCallback(Callback appCallback) {
        callback = appCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null && intent.getData() != null) {
            callback.onAppChanged(intent.getAction(), intent.getData().getSchemeSpecificPart());
        }
    }
}
