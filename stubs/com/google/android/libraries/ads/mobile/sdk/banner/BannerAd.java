/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a banner. Its view is a plain coloured strip
 * with the word "Ad"; the impression and the paid event come when the view is first attached to
 * a window.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.libraries.ads.mobile.sdk.common.Ad;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class BannerAd extends Ad {
    private static final long VALUE_MICROS = 200;

    private BannerAdEventCallback callback;
    private TextView view;
    private boolean shown;

    private BannerAd(AdRequest request) {
        super(request, VALUE_MICROS);
    }

    public static void load(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        load(request, BannerAd::new, callback);
    }

    public void setAdEventCallback(BannerAdEventCallback callback) {
        this.callback = callback;
    }

    public View getView(Activity activity) {
        if (view == null) {
            view = new TextView(activity);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0x1a, 0x5f, 0xb4));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown || callback == null) return;
                    shown = true;
                    paid(callback);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
