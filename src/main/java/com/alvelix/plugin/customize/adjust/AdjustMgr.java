/*
 * The plug-in's side of the Adjust attribution SDK: the device's Adjust id and the values of its
 * attribution, which the cloud-save login and the support screen send on.
 */
package com.alvelix.plugin.customize.adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;

public class AdjustMgr {
    private static AdjustMgr instance;

    public static AdjustMgr getInstance() {
        if (instance == null) {
            instance = new AdjustMgr();
        }
        return instance;
    }

    /** null while the SDK has no id for the device. */
    public String getAdid() {
        return Adjust.getAdid();
    }

    /** The attribution's value under the key, "" where there is none. */
    public String getAttribution(String key) {
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution == null || attribution.jsonResponse == null) {
            return "";
        }
        return attribution.jsonResponse.optString(key, "");
    }
}
