/*
 * Stand-in for the AppLovin MAX SDK: a banner view, empty until its first ad, then a plain coloured
 * strip with the word "Ad".
 * Each loaded ad is worth 0.0002 USD, paid when it is shown (attached and visible). After each
 * load it loads again every 10 seconds while auto refresh is on, as it is from the start.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MS = 10000;

    private final String adUnitId;
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean paid;
    private boolean loading;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (loading || destroyed) return;
        loading = true;
        MaxAd.MAIN.removeCallbacks(refresh);
        // Every banner load is priced at a fixed 0.0002 USD in this stub, unlike the MAX SDK,
        // where each ad's revenue is whatever the winning network paid.
        MaxAd.load(adUnitId, 0.0002, loaded -> {
            loading = false;
            if (destroyed) return;
            if (ad == null) {
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.rgb(0x0b, 0x7a, 0x3e));
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            ad = loaded;
            paid = false;
            listener.onAdLoaded(loaded);
            payIfShown();
            scheduleRefresh();
        }, (unit, error) -> {
            loading = false;
            if (destroyed) return;
            listener.onAdLoadFailed(unit, error);
            scheduleRefresh();
        });
    }

    private void scheduleRefresh() {
        MaxAd.MAIN.removeCallbacks(refresh);
        if (autoRefresh && !destroyed) MaxAd.MAIN.postDelayed(refresh, REFRESH_MS);
    }

    public void startAutoRefresh() {
        if (autoRefresh) return;
        autoRefresh = true;
        if (!loading) scheduleRefresh();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        MaxAd.MAIN.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        stopAutoRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        payIfShown();
    }

    private void payIfShown() {
        if (ad == null || paid || !isAttachedToWindow() || getVisibility() != VISIBLE) return;
        paid = true;
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}
