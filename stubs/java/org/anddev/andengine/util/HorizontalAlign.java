// Stand-in for AndEngine's HorizontalAlign: how the lines of a text are aligned.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
