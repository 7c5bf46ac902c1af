package com.lanrino.rankwebrtclib;

/**
 * Wrapper class for all needed resource Id's
 */
public final class R {
    public static final class string {
        public static final int app_name = 2131296336;
    }
}
