// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.core.MdidSdkHelper), which no registry serves. It
// gives no id: the device is reported as unsupported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    /** The SDK's result code for a device without identifier support. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** No certificate is taken in: there is no SDK behind this. */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** Tells the listener that identifiers are not supported, and returns the SDK's code for that. */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new Unsupported());
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    private static final class Unsupported implements IdSupplier {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }
    }
}
