/*
 * Stand-in for the Adjust attribution SDK (an attribution service no registry serves; not rebuilt).
 * It reaches no server: the device gets its Adjust id on the first ask, one per process, and its
 * attribution is that of an organic install, whose JSON answer carries the device's country as
 * user_country.
 */
package com.adjust.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Adjust {
    private static String adid;

    public static synchronized String getAdid() {
        if (adid == null) adid = UUID.randomUUID().toString().replace("-", "");
        return adid;
    }

    public static AdjustAttribution getAttribution() {
        AdjustAttribution attribution = new AdjustAttribution();
        try {
            attribution.jsonResponse = new JSONObject().put("tracker_name", "Organic")
                    .put("user_country", Locale.getDefault().getCountry().toLowerCase(Locale.ROOT));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return attribution;
    }
}
