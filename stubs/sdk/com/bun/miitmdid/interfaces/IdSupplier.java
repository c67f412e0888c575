// Stand-in for the MSA OAID SDK (com.bun.miitmdid): no registry serves it. The ids it hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
