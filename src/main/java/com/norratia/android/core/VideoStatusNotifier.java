/*
 * Sets the video's ready flag on the caller's thread, then posts one runnable to the main looper.
 * That runnable hands the same VideoStatus object to every listener registered when it runs, and
 * VideoStatusListener routes it by the flag.
 */
package com.norratia.android.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.norratia.android.VideoStatusListener;

/**
 * The game reports here when a recorded video is ready or has failed; each listener hears of it on
 * the main thread.
 */
public final class VideoStatusNotifier {

    private static final List<VideoStatusListener> listeners = new CopyOnWriteArrayList<VideoStatusListener>();

    private VideoStatusNotifier() {
    }

    public static void addListener(VideoStatusListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(VideoStatusListener listener) {
        listeners.remove(listener);
    }

    public static void notifyVideoReady(VideoStatus video) {
        // The flag is read only when the runnable runs, so a later notify on the same object
        // changes what an earlier, still-pending post delivers.
        video.ready = true;
        post(video);
    }

    public static void notifyVideoFailed(VideoStatus video) {
        video.ready = false;
        post(video);
    }

    private static void post(final VideoStatus video) {
        // A Handler on the main looper lets a game notify from any thread while listeners always
        // run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (VideoStatusListener listener : listeners) {
                    listener.videoStatusChanged(video);
                }
            }
        });
    }
}
