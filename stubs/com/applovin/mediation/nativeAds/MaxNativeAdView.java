/*
 * Stand-in for the AppLovin MAX SDK: a native ad's view from the loader's template, a plain
 * coloured block with the words "Native ad". It is paid for when first attached.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MaxNativeAdView extends TextView {
    private final Runnable onShown;
    private boolean shown;

    MaxNativeAdView(Context context, Runnable onShown) {
        super(context);
        this.onShown = onShown;
        setText("Native ad");
        setGravity(Gravity.CENTER);
        setMinHeight(200);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xf2, 0xc1, 0x4e));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) return;
        shown = true;
        onShown.run();
    }
}
