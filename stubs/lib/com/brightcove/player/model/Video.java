// Stand-in for the Brightcove player's Video: a video to play, given by its url (delivered as MP4,
// the one DeliveryType, which VideoView plays as it is).
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

public class Video {

    private final String url;

    private Video(String url) {
        this.url = url;
    }

    public static Video createVideo(String url, DeliveryType deliveryType) {
        return new Video(url);
    }

    public String getUrl() {
        return url;
    }
}
