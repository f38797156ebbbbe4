// Stand-in for the Umeng analytics SDK (com.umeng.commonsdk.UMConfigure), which no registry serves. Nothing is
// collected or sent: every call does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
