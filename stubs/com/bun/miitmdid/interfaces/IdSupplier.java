// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.interfaces.IdSupplier), which no registry serves:
// the identifier result.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
