// Stand-in for AndEngine's MultiTouchException: raised where multitouch cannot be had.
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {
	private static final long serialVersionUID = 1L;
}
