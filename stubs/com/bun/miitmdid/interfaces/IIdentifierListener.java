// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.interfaces.IIdentifierListener), which no registry
// serves: receives the identifier result.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
