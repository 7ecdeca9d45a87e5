/*
 * Clears the description field's focus when a touch begins outside its visible rectangle while it
 * is focused; returning false lets the touch continue to other handlers.
 */
package com.norratia.android;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class ClearFocusOnTouch implements View.OnTouchListener {
	
	private ShareFragment fragment;
	
	ClearFocusOnTouch(ShareFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && fragment.description.isFocused()) {
			Rect rect = new Rect();
			fragment.description.getGlobalVisibleRect(rect);
			if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				fragment.description.clearFocus();
			}
		}
		return false;
	}
}
