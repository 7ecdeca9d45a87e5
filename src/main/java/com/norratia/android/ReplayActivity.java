package com.norratia.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the movie of the extra "video_url", titled by the extra "title" when it is given. */
public class ReplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("video_url"));
        videoView.start();
    }
}
