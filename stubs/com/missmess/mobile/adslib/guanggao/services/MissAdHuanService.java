/*
 * Stand-in for the maker's ad library, which no registry serves: a plain replacement with only
 * the members that the app calls, so that the app's code runs. No real ads are loaded or shown.
 */
package com.missmess.mobile.adslib.guanggao.services;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mi.ve.ss.AdItem;
import mi.ve.ss.AdLoader;

/**
 * Remembers which ad slots are loaded; a shown slot is a placeholder view that reads "Ad".
 */
public class MissAdHuanService {

    private static final Set<Integer> loaded = new HashSet<>();
    private static final Map<Integer, View> shown = new HashMap<>();

    public static void load(int slot) {
        loaded.add(slot);
    }

    public static boolean show(int slot, FrameLayout container) {
        if (!loaded.contains(slot)) {
            return false;
        }
        removePlaceholder(slot);
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setPadding(0, 24, 0, 24);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(0xFFFFE082);
        container.addView(placeholder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown.put(slot, placeholder);
        return true;
    }

    /**
     * Stands for an interstitial that the user closes at once.
     */
    public static boolean showInterstitial(int slot, Context context, AdLoader.Listener listener) {
        if (!loaded.contains(slot)) {
            return false;
        }
        listener.onAdClosed(new AdItem());
        return true;
    }

    public static void destroy(int slot) {
        loaded.remove(slot);
        removePlaceholder(slot);
    }

    private static void removePlaceholder(int slot) {
        View placeholder = shown.remove(slot);
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
    }
}
