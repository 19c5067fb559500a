/*
 * Stand-in for the Adjust attribution SDK (an attribution service no registry serves; not rebuilt).
 * It reaches no server: the device gets its Adjust id on the first ask, one per process, and its
 * attribution is that of an organic install, whose JSON answer carries the device's country as
 * user_country. Each ad revenue tracked and each deep link opened is kept (adRevenues: "source
 * revenue currency network unit placement"; deeplinks) where a run can read it, and logged.
 */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<String> adRevenues = new CopyOnWriteArrayList<>();
    public static final List<Uri> deeplinks = new CopyOnWriteArrayList<>();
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

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        String entry = adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency + " "
                + adRevenue.adRevenueNetwork + " " + adRevenue.adRevenueUnit + " " + adRevenue.adRevenuePlacement;
        adRevenues.add(entry);
        Log.i("Adjust", "ad revenue " + entry);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        deeplinks.add(url);
        Log.i("Adjust", "deep link " + url);
    }
}
