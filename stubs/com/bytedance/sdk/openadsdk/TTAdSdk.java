// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk.TTAdSdk), which no registry serves. No ad is
// ever shown: the SDK never becomes ready, start reports failure and every ad load fails through its callback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    /** The code and message every failure of this stand-in reports. */
    static final int ERROR_CODE = -1;
    static final String ERROR_MSG = "ads are not available";

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
    }

    /** Reports failure on the main thread, as the SDK reports its start result. */
    public static void start(final Callback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.fail(ERROR_CODE, ERROR_MSG);
            }
        });
    }

    public static boolean isSdkReady() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new TTAdNative() {
                    @Override
                    public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSplashLoadFail(new CSJAdError(ERROR_CODE, ERROR_MSG));
                            }
                        });
                    }
                };
            }
        };
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
