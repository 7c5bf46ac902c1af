// Stand-in for the Brightcove player's DeliveryType: how a video is delivered (the app plays MP4).
package com.brightcove.player.media;

public enum DeliveryType {
    MP4
}
