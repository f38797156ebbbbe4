/*
 * A com.tencent.smtt WebView that, when built from XML, opens every link inside itself and enables
 * scripts, zoom, storage and file access. The attribute constructor installs webClient and calls
 * initSettings, while the context-only constructor only sets a background color. In debuggable
 * builds drawChild paints process and device details over the page.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    /**
     * Every navigation is loaded in the same view, and returning true marks it as handled, so the
     * default loading is skipped.
     */
    public WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * Used for layout inflation: wires the client, applies the settings, then makes the inner view
     * returned by getView clickable.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setWebViewClient(webClient);
        initSettings();
        this.getView().setClickable(true);
    }

    public X5WebView(Context context) {
        super(context);
        this.setBackgroundColor(85621);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // The debug text is drawn in debuggable builds only.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return ret;
        }
        // save and restore keep the overlay from changing the canvas state seen by later drawing;
        // the lines go at x 10, 50 pixels apart, in half-transparent red 24-pixel text.
        canvas.save();
        Paint paint = new Paint();
        paint.setColor(0x7fff0000);
        paint.setTextSize(24.f);
        paint.setAntiAlias(true);
        this.getX5WebViewExtension();
        canvas.drawText(this.getContext().getPackageName() + "-pid:"
                + android.os.Process.myPid(), 10, 50, paint);
        canvas.drawText("Sys Core", 10, 100, paint);
        canvas.drawText(Build.MANUFACTURER, 10, 150, paint);
        canvas.drawText(Build.MODEL, 10, 200, paint);
        canvas.restore();
        return ret;
    }

    /**
     * Being final, this method cannot be overridden by a subclass even though the constructor
     * calls it.
     */
    public final void initSettings() {
        WebSettings settings = this.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each load go to the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
