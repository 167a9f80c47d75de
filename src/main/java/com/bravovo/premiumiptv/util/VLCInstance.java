package com.bravovo.premiumiptv.util;

import org.videolan.libvlc.LibVLC;

/**
 * Hands out the one LibVLC that all of the app's players and media share.
 */
public class VLCInstance {

    private static LibVLC libVLC;

    /**
     * Synchronized so that two threads asking first never build two LibVLCs.
     */
    public static synchronized LibVLC get() {
        if (libVLC == null) {
            libVLC = new LibVLC();
        }
        return libVLC;
    }
}
