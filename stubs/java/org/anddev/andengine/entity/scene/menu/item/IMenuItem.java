// Stand-in for AndEngine's IMenuItem: a shape on a MenuScene that reports taps by id.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
	public int getID();
	public void onSelected();
	public void onUnselected();
}
