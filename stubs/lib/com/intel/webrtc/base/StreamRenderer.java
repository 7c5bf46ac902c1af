// Stand-in for the WebRTC media engine's video renderer (a renderer, not rebuilt): no frame is
// decoded or drawn; each participant is shown in the video layout as a coloured tile with the name,
// the own tile green with the camera on and grey with it off.
package com.intel.webrtc.base;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class StreamRenderer {
    private final FrameLayout layout;

    public StreamRenderer(FrameLayout layout) {
        this.layout = layout;
    }

    /** Call on the main thread. A local stream not started (not published) shows no own tile. */
    public void render(String localName, LocalCameraStream local, List<String> remoteNames) {
        layout.removeAllViews();
        LinearLayout tiles = new LinearLayout(layout.getContext());
        tiles.setOrientation(LinearLayout.VERTICAL);
        for (String name : remoteNames) {
            tiles.addView(tile(displayName(name), Color.rgb(21, 101, 192)));
        }
        if (local.isStarted()) {
            String label = displayName(localName) + " (you)" + (local.isAudioOn() ? "" : " - mic off");
            tiles.addView(tile(label, local.isVideoOn() ? Color.rgb(46, 125, 50) : Color.DKGRAY));
        }
        layout.addView(tiles, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Names come as "display name~login id"; a tile shows the display name. */
    private static String displayName(String name) {
        return name == null ? "" : name.split("~")[0];
    }

    private TextView tile(String text, int colour) {
        TextView tile = new TextView(layout.getContext());
        tile.setText(text);
        tile.setTextColor(Color.WHITE);
        tile.setBackgroundColor(colour);
        tile.setGravity(Gravity.CENTER);
        tile.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return tile;
    }
}
