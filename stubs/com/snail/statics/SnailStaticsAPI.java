package com.snail.statics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's statistics service, which can't be had here. It keeps only what
 * SnailAppliction calls and sends nothing anywhere: each tracked event is written to the log.
 */
public class SnailStaticsAPI {

    private static SnailStaticsAPI sInstance;

    public static void init(Context context) {
        sInstance = new SnailStaticsAPI();
    }

    public static SnailStaticsAPI sharedInstance() {
        return sInstance;
    }

    public void trackEvent(String eventName) {
        Log.i("SnailStaticsAPI", "trackEvent " + eventName);
    }
}
