/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the preload pools of one ad format, by
 * preload id. A started pool loads as many ads as its buffer size, and one more each time an ad is
 * taken; taking the last ready ad reports the pool as exhausted.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class Preloader<T extends Ad> {
    public interface Loader<T> {
        void load(AdRequest request, AdLoadCallback<T> callback);
    }

    private final Loader<T> loader;
    private final Map<String, Pool> pools = new HashMap<>();

    public Preloader(Loader<T> loader) {
        this.loader = loader;
    }

    private class Pool {
        final ArrayDeque<T> ads = new ArrayDeque<>();
        final String id;
        final PreloadConfiguration configuration;
        final PreloadCallback callback;

        Pool(String id, PreloadConfiguration configuration, PreloadCallback callback) {
            this.id = id;
            this.configuration = configuration;
            this.callback = callback;
        }

        void loadOne() {
            loader.load(configuration.request, new AdLoadCallback<T>() {
                @Override
                public void onAdLoaded(T ad) {
                    synchronized (Preloader.this) {
                        if (pools.get(id) != Pool.this) return;
                        ads.add(ad);
                    }
                    callback.onAdPreloaded(id, ad.getResponseInfo());
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    callback.onAdFailedToPreload(id, error);
                }
            });
        }
    }

    /** false where a pool of that id runs already. */
    public synchronized boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallback callback) {
        if (pools.containsKey(preloadId)) return false;
        Pool pool = new Pool(preloadId, configuration, callback);
        pools.put(preloadId, pool);
        for (int i = 0; i < configuration.bufferSize; i++) pool.loadOne();
        return true;
    }

    public synchronized boolean isAdAvailable(String preloadId) {
        Pool pool = pools.get(preloadId);
        return pool != null && !pool.ads.isEmpty();
    }

    public T pollAd(String preloadId) {
        Pool pool;
        T ad;
        synchronized (this) {
            pool = pools.get(preloadId);
            ad = pool == null ? null : pool.ads.poll();
        }
        if (ad == null) return null;
        if (!isAdAvailable(preloadId)) pool.callback.onAdsExhausted(preloadId);
        pool.loadOne();
        return ad;
    }

    public synchronized void destroy(String preloadId) {
        pools.remove(preloadId);
    }
}
