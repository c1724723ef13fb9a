// Stand-in for AndEngine's ITouchController: turns Android motion events into TouchEvents for its
// callback (the engine).
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public interface ITouchController {
	public void setTouchEventCallback(ITouchEventCallback pTouchEventCallback);
	public boolean onHandleMotionEvent(MotionEvent pMotionEvent);

	public static interface ITouchEventCallback {
		public boolean onTouchEvent(TouchEvent pTouchEvent);
	}
}
