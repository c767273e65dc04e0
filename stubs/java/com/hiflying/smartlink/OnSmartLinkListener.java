// Stand-in for the vendor's smart-link SDK (no registry serves it), written here from its callers.
package com.hiflying.smartlink;

/** Called on the main thread. */
public interface OnSmartLinkListener {

    /** A plug answered (once per plug). */
    void onLinked(SmartLinkedModule module);

    /** At least one plug answered; the run is over. */
    void onCompleted();

    /** No plug answered in time; the run is over. */
    void onTimeOut();
}
