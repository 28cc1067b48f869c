// Stand-in for the ad service's com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder (not served
// here): shows no ad; it only counts the interstitial requests, so a test can see that one was made.
package com.pangolin.lib_gromore_ad.config;

import android.app.Activity;

public class CSJAdMangeHolder {
    private static final CSJAdMangeHolder INSTANCE = new CSJAdMangeHolder();

    public static int requests;

    public static CSJAdMangeHolder getInstance() {
        return INSTANCE;
    }

    public void loadInterstitialFullAd(Activity activity, boolean show) {
        requests++;
    }
}
