/*
 * Flips one share toggle through toggleShareOn. Turning a toggle on while uploads are unavailable
 * shows a dialog and flips it straight back; otherwise the target is activated. Turning a toggle
 * off does nothing more.
 */
package com.norratia.android;

import android.view.View;

import app.ui.common.upload.UploadUiHelper;

final class ShareToggleClick implements View.OnClickListener {
	
	private ShareFragment fragment;
	
	private int index;
	
	ShareToggleClick(ShareFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	public final void onClick(View v) {
		boolean isSelected = fragment.toggleShareOn(this.index);
		if (isSelected) {
			if (!UploadUiHelper.canUpload(fragment.getActivity())) {
				UploadUnavailableDialog dialog = new UploadUnavailableDialog();
				dialog.show(fragment.getActivity().getFragmentManager(), null);
				fragment.toggleShareOn(this.index);
				return;
			}
			fragment.shareTargets[this.index].activate(fragment.getActivity()); 
		}
	}
}
