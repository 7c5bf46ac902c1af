// Stand-in for the WebRTC media engine's conference participant (the engine is not rebuilt): the
// id and name the conference server gives a user in a room.
package com.intel.webrtc.conference;

public class User {
    private final String id;
    private final String name;

    public User(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /** The name the user joined with; this app joins as "display name~login id". */
    public String getName() {
        return name;
    }
}
