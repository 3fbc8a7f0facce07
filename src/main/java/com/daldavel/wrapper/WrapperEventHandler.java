/*
 * Gates input before it reaches native code. While holdEvent is set, keys are dropped and touches
 * are consumed but not passed on. pointCount counts the pressed pointers so that, without
 * multi-touch, exactly one press and its release get through.
 */
package com.daldavel.wrapper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes keys and touches on the game view to native code, unless events are held.
 */
public class WrapperEventHandler implements View.OnTouchListener {
	private boolean multiTouch;
	private boolean holdEvent = false;
	private int pointCount = 0;

	public void initialize(boolean multiTouch) {
		this.multiTouch = multiTouch;
	}

	public void setHoldEvent(boolean hold) {
		holdEvent = hold;
	}

	/**
	 * Sets a static on WrapperJinterface, so this flag is shared beyond this handler.
	 */
	public void setShowInputControls(boolean shown) {
		WrapperJinterface.IsShowInputControls = shown;
	}

	public void ResetPointCount() {
		pointCount = 0;
	}

	public void getKeyDown(int keyCode) {
		if (!holdEvent) {
			nativeKeyDown(keyCode);
		}
	}

	public void getKeyUp(int keyCode) {
		if (!holdEvent) {
			nativeKeyUp(keyCode);
		}
	}

	/**
	 * Actions go to native code as 0 down, 1 up and 2 move. Without multi-touch only the first
	 * point is passed on.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (holdEvent) {
			return true;
		}
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Without multi-touch, a second finger is dropped because pointCount is already 1.
			if (multiTouch || pointCount == 0) {
				pointCount++;
				touch(0, event, index);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Without multi-touch, only the release of pointer id 0 is passed on; the pointCount >
			// 0 test keeps the count from going below zero.
			if (pointCount > 0 && (multiTouch || event.getPointerId(index) == 0)) {
				pointCount--;
				touch(1, event, index);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer; in single-touch mode only index 0 is sent.
			for (int i = 0; i < (multiTouch ? event.getPointerCount() : 1); i++) {
				touch(2, event, i);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Clears the count without telling native code.
			pointCount = 0;
			break;
		}
		return true;
	}

	private void touch(int action, MotionEvent event, int index) {
		nativeTouch(action, event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
	}

	private static native void nativeKeyDown(int keyCode);

	private static native void nativeKeyUp(int keyCode);

	private static native void nativeTouch(int action, int pointerId, int x, int y);
}
