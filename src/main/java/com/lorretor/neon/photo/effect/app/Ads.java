package com.lorretor.neon.photo.effect.app;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the ad network: none is linked, so no interstitial is ever loaded and the intent
 * handed in is started at once.
 */
public class Ads {
    private Context context;

    public Ads(Context context) {
        this.context = context;
    }

    public void showInterstitial(Intent intent) {
        context.startActivity(intent);
    }
}
