package com.norratia.android;

import java.lang.ref.WeakReference;

import com.norratia.android.core.VideoStatus;

final class VideoStatusHandler extends VideoStatusListener {
	
	/**
	 * Held weakly so the registered listener does not keep the fragment alive.
	 */
	private WeakReference<ShareFragment> fragmentRef;
	
	public VideoStatusHandler(ShareFragment fragment) {
		this.fragmentRef = new WeakReference<ShareFragment>(fragment);
	}

	@Override
	protected final void onVideoReady(VideoStatus video) {
		// Identity check: only the video loaded in onCreateView causes a UI change, and a collected
		// fragment none.
		ShareFragment fragment = this.fragmentRef.get();
		if (fragment != null && video == fragment.video) {
			fragment.showVideo(video);
		}
	}

	@Override
	protected final void onVideoFailed(VideoStatus video) {
		ShareFragment fragment = this.fragmentRef.get();
		if (fragment != null && video == fragment.video) {
			fragment.showNoVideo();
		}
	}
}
