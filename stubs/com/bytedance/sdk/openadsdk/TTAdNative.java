// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk.TTAdNative), which no registry serves. The
// stand-in's loads always end in onSplashLoadFail (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout);

    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
