/*
 * The remote config's own preferences: the last version, the last update time and the A/B test
 * state.
 */
package com.zenratra.sdk.cconfig.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) return null;
        return context.getApplicationContext().getSharedPreferences("cconfig_sp", Context.MODE_PRIVATE);
    }
}
