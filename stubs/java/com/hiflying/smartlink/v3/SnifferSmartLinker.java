// Stand-in for the vendor's smart-link SDK (no registry serves it), written here from its callers.
package com.hiflying.smartlink.v3;

import com.hiflying.smartlink.UdpSmartLinker;

/** The v3 linker; on this network it sends the same broadcast as the other one. */
public class SnifferSmartLinker extends UdpSmartLinker {

    private static final SnifferSmartLinker INSTANCE = new SnifferSmartLinker();

    private SnifferSmartLinker() {
    }

    public static SnifferSmartLinker getInstance() {
        return INSTANCE;
    }
}
