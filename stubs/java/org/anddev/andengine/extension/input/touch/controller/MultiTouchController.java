// Stand-in for AndEngine's MultiTouchController: passes on every pointer, each with its own id.
package org.anddev.andengine.extension.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

public class MultiTouchController implements ITouchController {
	private ITouchEventCallback mTouchEventCallback;

	/**
	 * Never throws here; the exception is declared as AndEngine declares it.
	 */
	public MultiTouchController() throws MultiTouchException {
	}

	public void setTouchEventCallback(ITouchEventCallback pTouchEventCallback) {
		this.mTouchEventCallback = pTouchEventCallback;
	}

	/**
	 * A pointer going down or up (the first or any other) gives DOWN or UP for that pointer; MOVE
	 * and CANCEL are given for every pointer.
	 */
	public boolean onHandleMotionEvent(MotionEvent pMotionEvent) {
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			return this.fire(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			return this.fire(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = false;
			for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
				handled |= this.fire(pMotionEvent, i, pMotionEvent.getActionMasked());
			}
			return handled;
		default:
			return false;
		}
	}

	private boolean fire(MotionEvent pMotionEvent, int pPointerIndex, int pAction) {
		return this.mTouchEventCallback.onTouchEvent(TouchEvent.obtain(pMotionEvent.getX(pPointerIndex),
				pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent));
	}
}
