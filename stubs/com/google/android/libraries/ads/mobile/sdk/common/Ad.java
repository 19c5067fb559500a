/*
 * Stand-in for the Google Mobile Ads SDK (next-gen), an ad service that is not rebuilt: the part
 * that every ad format shares. A load answers on the main thread after a short delay, with an ad
 * for any ad unit id and a LoadAdError for an empty one, or for every one while noFill is set (as
 * with no network). Each ad pays a fixed price per impression by format (its AdValue, in micros of
 * USD). A full-screen ad shows nothing: show calls
 * the code's callbacks in the real order (showed, impression, paid, then the reward where there is
 * one, then dismissed after the play time); an ad is shown once. close() is the user closing the
 * ad on screen before it has played: it is dismissed at once, with no reward.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

public abstract class Ad {
    private static final long LOAD_DELAY_MS = 200;
    private static final long PLAY_TIME_MS = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static volatile boolean noFill;
    private static Runnable playing;
    private static Runnable closing;

    private final ResponseInfo responseInfo;
    private final long valueMicros;
    private boolean used;

    protected Ad(AdRequest request, long valueMicros) {
        this.valueMicros = valueMicros;
        responseInfo = new ResponseInfo(new AdSourceResponseInfo("stand-in", "stand-in", request.getAdUnitId()));
    }

    protected static <T> void load(AdRequest request, Function<AdRequest, T> create, AdLoadCallback<T> callback) {
        MAIN.postDelayed(() -> {
            if (request.getAdUnitId() == null || request.getAdUnitId().isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.INVALID_REQUEST, "Empty ad unit id"));
            } else if (noFill) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No fill"));
            } else {
                callback.onAdLoaded(create.apply(request));
            }
        }, LOAD_DELAY_MS);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
        used = true;
    }

    protected void paid(AdEventCallback callback) {
        callback.onAdImpression();
        callback.onAdPaid(new AdValue(valueMicros, "USD"));
    }

    protected void play(Activity activity, FullScreenContentEventCallback callback, Runnable reward) {
        if (used || activity == null) {
            MAIN.post(() -> callback.onAdFailedToShowFullScreenContent(
                    new FullScreenContentError(FullScreenContentError.AD_REUSED, "The ad has been shown or destroyed")));
            return;
        }
        used = true;
        MAIN.post(() -> {
            callback.onAdShowedFullScreenContent();
            paid(callback);
        });
        playing = () -> {
            playing = null;
            if (reward != null) reward.run();
            callback.onAdDismissedFullScreenContent();
        };
        closing = callback::onAdDismissedFullScreenContent;
        MAIN.postDelayed(playing, PLAY_TIME_MS);
    }

    public static void close() {
        if (playing == null) return;
        MAIN.removeCallbacks(playing);
        playing = null;
        closing.run();
    }
}
