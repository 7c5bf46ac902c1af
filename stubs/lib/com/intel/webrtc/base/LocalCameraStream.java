// Stand-in for the WebRTC media engine's local camera and microphone stream (a device, not
// rebuilt): nothing is captured or sent; it keeps whether the stream is started, whether the camera
// is held and whether video and audio are switched on.
package com.intel.webrtc.base;

public class LocalCameraStream {
    private boolean started;
    private boolean capturing;
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;

    public void start() {
        started = true;
        capturing = true;
    }

    public void stop() {
        started = false;
        capturing = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** The camera is let go while the app is in the background and taken again in front. */
    public void setCapturing(boolean capturing) {
        this.capturing = capturing && started;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /** True when the camera's picture goes out: started, held and not muted. */
    public boolean isVideoOn() {
        return capturing && videoEnabled;
    }

    public boolean isAudioOn() {
        return started && audioEnabled;
    }
}
