// Stand-in for the vendor's smart-link SDK (no registry serves it), written here from its callers.
package com.hiflying.smartlink.v7;

import com.hiflying.smartlink.UdpSmartLinker;

/** The v7 linker; on this network it sends the same broadcast as the other one. */
public class MulticastSmartLinker extends UdpSmartLinker {

    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();

    private MulticastSmartLinker() {
    }

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }
}
