// Stand-in for the Brightcove player's BrightcovePlayer: an Activity that holds the video view
// its subclass finds in its layout.
package com.brightcove.player.view;

import android.app.Activity;

public class BrightcovePlayer extends Activity {

    protected BrightcoveExoPlayerVideoView brightcoveVideoView;
}
