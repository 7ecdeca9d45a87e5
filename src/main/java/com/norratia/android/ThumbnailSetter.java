/*
 * Posted to the UI thread by ThumbnailLoader, it shows the decoded thumbnail on the fragment's
 * thumbnail button, center-cropped to fill it.
 */
package com.norratia.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailSetter implements Runnable {
	
	private ThumbnailLoader loader;
	
	private Bitmap bitmap;
	
	ThumbnailSetter(ThumbnailLoader loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		this.loader.fragment.thumbnailButton.setImageBitmap(this.bitmap);
		this.loader.fragment.thumbnailButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
