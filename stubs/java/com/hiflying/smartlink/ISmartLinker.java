// Stand-in for the vendor's smart-link SDK (no registry serves it), written here from its callers.
package com.hiflying.smartlink;

import android.content.Context;

/** Sends the router's SSID and password to plugs waiting to be set up. */
public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
