/*
 * Stand-in for the AdMob SDK's banner view, an ad service this project does not rebuild: a plain
 * solid placeholder of its AdSize. loadAd answers later on the main thread, loaded for an ad unit
 * id of the form ca-app-pub-.../..., failed for any other; once on screen a loaded view reports an
 * impression and a paid event, and a click reports clicked then opened.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    public static final long VALUE_MICROS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {};
    private OnPaidEventListener paidListener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        setClickable(true);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (destroyed) return;
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                loaded = true;
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(getClass().getName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded || impressed || destroyed) return;
        impressed = true;
        handler.post(() -> {
            adListener.onAdImpression();
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", VALUE_MICROS));
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (loaded && !destroyed) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }
}
