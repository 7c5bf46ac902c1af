/*
 * Checked exception for this library, built from a message, a cause, or both.
 */
package com.lanrino.rankwebrtclib;

public class RankWebRTCException extends Exception {
    public RankWebRTCException(String message) {
        super(message);
    }

    public RankWebRTCException(Throwable e) {
        super(e);
    }

    public RankWebRTCException(String messaage, Throwable e) {
        super(messaage, e);
    }
}
