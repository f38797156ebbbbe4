// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which no registry serves. The app only creates the
// instance; nothing is shared or signed in through QQ.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }
}
