// Stand-in for AndEngine's DirectMenuAnimator: stacks the menu items in a column centred on the
// camera, with no animation.
package org.anddev.andengine.entity.scene.menu.animator;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;

public class DirectMenuAnimator implements IMenuAnimator {
	protected float mMenuItemSpacing = 1.0f;

	public void prepareAnimations(ArrayList<IMenuItem> pMenuItems, float pCameraWidth, float pCameraHeight) {
		final float maximumWidth = this.getMaximumWidth(pMenuItems);
		final float baseX = (pCameraWidth - maximumWidth) * 0.5f;
		final float baseY = (pCameraHeight - this.getOverallHeight(pMenuItems)) * 0.5f;
		float offsetY = 0;
		for (IMenuItem menuItem : pMenuItems) {
			menuItem.setPosition(baseX + (maximumWidth - menuItem.getWidthScaled()) * 0.5f, baseY + offsetY);
			offsetY += menuItem.getHeight() + this.mMenuItemSpacing;
		}
	}

	protected float getMaximumWidth(ArrayList<IMenuItem> pMenuItems) {
		float maximumWidth = 0;
		for (IMenuItem menuItem : pMenuItems) maximumWidth = Math.max(maximumWidth, menuItem.getWidthScaled());
		return maximumWidth;
	}

	/**
	 * The items' heights plus the spacing between them.
	 */
	protected float getOverallHeight(ArrayList<IMenuItem> pMenuItems) {
		float overallHeight = 0;
		for (IMenuItem menuItem : pMenuItems) overallHeight += menuItem.getHeight();
		if (!pMenuItems.isEmpty()) overallHeight += (pMenuItems.size() - 1) * this.mMenuItemSpacing;
		return overallHeight;
	}
}
