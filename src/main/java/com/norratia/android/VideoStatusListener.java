package com.norratia.android;

import com.norratia.android.core.VideoStatus;

public abstract class VideoStatusListener {

    protected abstract void onVideoReady(VideoStatus video);

    protected abstract void onVideoFailed(VideoStatus video);

    /** VideoStatusNotifier's entry: a ready video goes to onVideoReady, any other to onVideoFailed. */
    public final void videoStatusChanged(VideoStatus video) {
        if (video.ready) {
            onVideoReady(video);
        } else {
            onVideoFailed(video);
        }
    }
}
