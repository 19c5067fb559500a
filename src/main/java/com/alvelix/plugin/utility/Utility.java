/*
 * App facts: string resources by name, the debuggable flag, the package name and the navigation
 * bar's height.
 */
package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.alvelix.plugin.PluginMgr;

public class Utility {
    /** The string resource of that name, or "" where the app has none. */
    public static String getInfoString(String name) {
        Context context = PluginMgr.getInstance();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** In pixels; 0 where the system gives no navigation bar height. */
    public static int getNavigationBarRealHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
