// Stand-in for AndEngine's IEntity: a node of the scene tree with position, rotation, scale,
// visibility, z-index, user data, colour and entity modifiers. Nothing is drawn.
package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	public float getX();
	public float getY();
	public void setPosition(float pX, float pY);
	public void setPosition(IEntity pOtherEntity);

	public float getRotation();
	public void setRotation(float pRotation);
	public void setScale(float pScale);

	public boolean isVisible();
	public void setVisible(boolean pVisible);
	public int getZIndex();
	public void setZIndex(int pZIndex);

	public void setColor(float pRed, float pGreen, float pBlue);
	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

	public IEntity getParent();
	public void setParent(IEntity pEntity);
	public int getChildCount();
	public IEntity getChild(int pIndex);
	public IEntity getLastChild();
	public void attachChild(IEntity pEntity);
	public boolean detachChild(IEntity pEntity);
	public void sortChildren();

	public Object getUserData();
	public void setUserData(Object pUserData);

	public void registerEntityModifier(IEntityModifier pEntityModifier);
	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
	public void clearEntityModifiers();

	/**
	 * Scene coordinates are the sum of this entity's and its ancestors' positions; rotation and
	 * scale are not applied.
	 */
	public float[] convertLocalToSceneCoordinates(float pX, float pY);
	public float[] convertSceneToLocalCoordinates(float pX, float pY);

	public void onUpdate(float pSecondsElapsed);
}
