/*
 * Holds permission name strings as constants in a nested class for lookup by name.
 */
package com.yz.rc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.yz.rc.permission.JPUSH_MESSAGE";
        public static final String MAPS_RECEIVE="lib.ui.permission.MAPS_RECEIVE";
    }
}
