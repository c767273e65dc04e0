// Stand-in for the vendor's smart-link SDK (no registry serves it), written here from its callers.
package com.hiflying.smartlink;

/** A plug that answered. */
public class SmartLinkedModule {

    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
