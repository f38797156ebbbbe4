// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk.TTCustomController), which no registry serves:
// the app's answers to what the ad SDK may use.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public abstract boolean alist();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();
}
