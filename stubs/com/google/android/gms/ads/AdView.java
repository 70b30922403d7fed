/*
 * Ignores the request and calls onAdLoaded at once, where the SDK fetches an ad asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the mobile ads SDK's banner, which serves no ads here: a view that layouts can hold;
 * loadAd shows a plain "Ad" placeholder and reports it loaded to the listener.
 */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
