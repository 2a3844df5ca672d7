/*
 * Exposes the app's custom push-message permission name as a constant.
 */
package com.brameria.hnrecovery;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brameria.hnrecovery.permission.JPUSH_MESSAGE";
    }
}
