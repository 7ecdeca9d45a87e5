package com.norratia.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norratia.android.core.VideoStatus;

/**
 * Runs on the background thread started by showVideo and hands the decoded bitmap to the UI
 * thread.
 */
final class ThumbnailLoader implements Runnable {
	
	final ShareFragment fragment;
	
	private VideoStatus video;
	
	ThumbnailLoader(ShareFragment fragment, VideoStatus video) {
		this.fragment = fragment;
		this.video = video;
	}

	@Override
	public final void run() {
        final Bitmap bitmap = BitmapFactory.decodeFile(video.getThumbnailPath());
        // A thumbnail that cannot be decoded is treated as an incomplete video: a message dialog
        // is shown on the UI thread, and the activity finishes once it is dismissed.
        if (bitmap == null) {
            final String text = fragment.activity.getString(Norratia.getResourceIdByName("string", "norratiaNoCompleteVideoAvailable"));
            final MessageDialog dialog = new MessageDialog(text, true);
            this.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show(fragment.activity.getFragmentManager(), text);
                }
            });
            return;
        }
        this.fragment.getActivity().runOnUiThread(new ThumbnailSetter(this, bitmap));
	}
}
