package com.mozillaonline.downloadprovider;

/**
 * These values equal those in bravimex.baike.bri.com.Manifest; change both together so permission
 * names still match.
 */
public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.mozillaonline.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
