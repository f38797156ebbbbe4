// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk.CSJSplashAd), which no registry serves. The
// stand-in never loads an ad, so nothing implements this.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public interface CSJSplashAd {

    void showSplashView(ViewGroup container);

    void setSplashAdListener(SplashAdListener listener);

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
