// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk.TTAdManager), which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
