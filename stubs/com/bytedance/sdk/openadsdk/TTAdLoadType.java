// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk.TTAdLoadType), which no registry serves.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
