/*
 * Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt: a loaded ad. A load
 * answers on the main thread after 200 ms, with an ad for any ad unit id and a MaxError for an
 * empty one. Each ad is worth a fixed price per impression by format (in USD), known from its load.
 */
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class MaxAd {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long LOAD_DELAY_MS = 200;

    private final String adUnitId;
    private final double revenue;

    private MaxAd(String adUnitId, double revenue) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    /** The stand-in's load: one of the two answers, on the main thread after the delay. */
    public static void load(String adUnitId, double revenue, Consumer<MaxAd> loaded, BiConsumer<String, MaxError> failed) {
        MAIN.postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(adUnitId, new MaxError(-1, "Empty ad unit id"));
            } else {
                loaded.accept(new MaxAd(adUnitId, revenue));
            }
        }, LOAD_DELAY_MS);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getNetworkPlacement() {
        return "stand-in";
    }

    public double getRevenue() {
        return revenue;
    }
}
