package com.torvilio.celinedion;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags. getApp_runFirst() gives "FIRST" until setApp_runFirst stores another
 * value, which then lasts across starts.
 */
public class SharedPreference {

    private static final String PREFS_NAME = "celinedion_prefs";
    private static final String APP_RUN_FIRST = "app_runFirst";

    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getApp_runFirst() {
        return preferences.getString(APP_RUN_FIRST, "FIRST");
    }

    public void setApp_runFirst(String value) {
        preferences.edit().putString(APP_RUN_FIRST, value).apply();
    }
}
