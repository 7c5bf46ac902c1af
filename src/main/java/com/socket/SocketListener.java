package com.socket;

import org.json.JSONObject;

/**
 * Receives each "private", "private-chat" and "group-chat" message that SocketLibrary gets, with
 * the event name and its JSON payload ({"msg": ..., "nick": sender}).
 */
public interface SocketListener {
    public void onReceive(String event, JSONObject data);
}
