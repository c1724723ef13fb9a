// Stand-in for AndEngine's ColorMenuItemDecorator: wraps a menu item and colours it while it is
// selected. Here the wrapper is a shape of the item's size holding the item as its child at 0,0.
package org.anddev.andengine.entity.scene.menu.item.decorator;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.shape.RectangularShape;

public class ColorMenuItemDecorator extends RectangularShape implements IMenuItem {
	private final IMenuItem mMenuItem;
	private final float mSelectedRed, mSelectedGreen, mSelectedBlue;
	private final float mUnselectedRed, mUnselectedGreen, mUnselectedBlue;

	public ColorMenuItemDecorator(IMenuItem pMenuItem,
			float pSelectedRed, float pSelectedGreen, float pSelectedBlue,
			float pUnselectedRed, float pUnselectedGreen, float pUnselectedBlue) {
		// The wrapper's own size is fixed here at the item's size when it is built, unlike
		// AndEngine, whose decorator passes every size query on to the wrapped item.
		super(0, 0, pMenuItem.getWidth(), pMenuItem.getHeight());
		this.mMenuItem = pMenuItem;
		this.mSelectedRed = pSelectedRed;
		this.mSelectedGreen = pSelectedGreen;
		this.mSelectedBlue = pSelectedBlue;
		this.mUnselectedRed = pUnselectedRed;
		this.mUnselectedGreen = pUnselectedGreen;
		this.mUnselectedBlue = pUnselectedBlue;
		pMenuItem.setPosition(0, 0);
		this.attachChild(pMenuItem);
		this.onUnselected();
	}

	public int getID() {
		return this.mMenuItem.getID();
	}

	public void onSelected() {
		this.mMenuItem.onSelected();
		this.mMenuItem.setColor(this.mSelectedRed, this.mSelectedGreen, this.mSelectedBlue);
		this.setColor(this.mSelectedRed, this.mSelectedGreen, this.mSelectedBlue);
	}

	public void onUnselected() {
		this.mMenuItem.onUnselected();
		this.mMenuItem.setColor(this.mUnselectedRed, this.mUnselectedGreen, this.mUnselectedBlue);
		this.setColor(this.mUnselectedRed, this.mUnselectedGreen, this.mUnselectedBlue);
	}
}
