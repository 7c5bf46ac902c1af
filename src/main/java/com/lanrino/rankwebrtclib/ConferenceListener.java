/*
 * Callback contract for conference events: losing the server, and a user joining or leaving.
 */
package com.lanrino.rankwebrtclib;

import com.intel.webrtc.conference.User;

public interface ConferenceListener {
    public void onServerDisconnected();

    public void onUserJoined(User user);

    public void onUserLeft(User user);
}
