// Stand-in for AndEngine's SingleTouchControler (sic): passes on the primary pointer only.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public class SingleTouchControler implements ITouchController {
	private ITouchEventCallback mTouchEventCallback;

	public void setTouchEventCallback(ITouchEventCallback pTouchEventCallback) {
		this.mTouchEventCallback = pTouchEventCallback;
	}

	/**
	 * Other pointers going down or up are ignored; the coordinates are the first pointer's.
	 */
	public boolean onHandleMotionEvent(MotionEvent pMotionEvent) {
		final int action = pMotionEvent.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) return false;
		return this.mTouchEventCallback.onTouchEvent(TouchEvent.obtain(pMotionEvent.getX(), pMotionEvent.getY(),
				action, pMotionEvent.getPointerId(0), pMotionEvent));
	}
}
