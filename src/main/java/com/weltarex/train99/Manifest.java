/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.weltarex.train99;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.weltarex.train99.permission.JPUSH_MESSAGE";
    }
}
