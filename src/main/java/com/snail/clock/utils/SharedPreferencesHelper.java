/*
 * Opens the app's private preferences file named PREFERENCE_NAME, where KEY_HAS_ACTIVE is defined
 * as a key.
 */
package com.snail.clock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 获取sharedPreference类
 */

public final class SharedPreferencesHelper{


    public static  final String PREFERENCE_NAME = "snail_alarm";
    public static final String KEY_HAS_ACTIVE = "has_active";

    /**
     * Only static members are used, so no instances are made.
     */
    private SharedPreferencesHelper(){}

    public static SharedPreferences getSharedPreferences(Context context)  {
        return context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
    }
}
