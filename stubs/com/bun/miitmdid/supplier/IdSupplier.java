package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA (OAID) library's identifier supplier (read by OaidManager).
 */
public interface IdSupplier {
    /**
     * Only getOAID is declared here. The MSA library's IdSupplier also declares isSupported,
     * getVAID and getAAID.
     */
    String getOAID();
}
