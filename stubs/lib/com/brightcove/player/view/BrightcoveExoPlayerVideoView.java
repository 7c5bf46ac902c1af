// Stand-in for the Brightcove player's BrightcoveExoPlayerVideoView: plays the video added to it
// on android.widget.VideoView (which plays MP4 itself).
package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.brightcove.player.model.Video;

public class BrightcoveExoPlayerVideoView extends VideoView {

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Video video) {
        setVideoURI(Uri.parse(video.getUrl()));
    }

    /** A VideoView needs no further setup once built, so there is nothing left to finish. */
    public void finishInitialization() {
    }
}
