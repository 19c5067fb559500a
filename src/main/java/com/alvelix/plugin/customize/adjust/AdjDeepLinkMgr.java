/*
 * Deep links to this game (the Adjust link host, STRING_AJ_HOST) that arrive inside the app, such
 * as a link clicked in the support screen: they are handed to Adjust as an opened deep link.
 */
package com.alvelix.plugin.customize.adjust;

import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.alvelix.plugin.PluginMgr;

public class AdjDeepLinkMgr {
    private static AdjDeepLinkMgr instance;

    public static AdjDeepLinkMgr getInstance() {
        if (instance == null) {
            instance = new AdjDeepLinkMgr();
        }
        return instance;
    }

    public void aiHelpDeeplink(Uri uri) {
        Adjust.appWillOpenUrl(uri, PluginMgr.getInstance());
    }
}
