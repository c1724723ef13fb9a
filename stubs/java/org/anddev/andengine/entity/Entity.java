// Stand-in for AndEngine's Entity: the plain scene-tree node. It keeps the state that drawing
// would use and runs its modifiers and its children on each update; nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	protected float mRotation = 0;
	protected float mRotationCenterX = 0;
	protected float mRotationCenterY = 0;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;

	private boolean mVisible = true;
	private int mZIndex = 0;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private Object mUserData;

	public Entity() {
		this(0, 0);
	}

	public Entity(float pX, float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }

	public void setPosition(float pX, float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(IEntity pOtherEntity) {
		this.setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	public float getRotation() { return this.mRotation; }
	public void setRotation(float pRotation) { this.mRotation = pRotation; }

	public void setScale(float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public boolean isVisible() { return this.mVisible; }
	public void setVisible(boolean pVisible) { this.mVisible = pVisible; }
	public int getZIndex() { return this.mZIndex; }
	public void setZIndex(int pZIndex) { this.mZIndex = pZIndex; }

	public void setColor(float pRed, float pGreen, float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public IEntity getParent() { return this.mParent; }
	public void setParent(IEntity pEntity) { this.mParent = pEntity; }
	public int getChildCount() { return this.mChildren.size(); }
	public IEntity getChild(int pIndex) { return this.mChildren.get(pIndex); }

	public IEntity getLastChild() {
		if (this.mChildren.isEmpty()) return null;
		return this.mChildren.get(this.mChildren.size() - 1);
	}

	public void attachChild(IEntity pEntity) {
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(IEntity pEntity) {
		if (!this.mChildren.remove(pEntity)) return false;
		pEntity.setParent(null);
		return true;
	}

	/**
	 * Stable: children with equal z-index keep their attach order.
	 */
	public void sortChildren() {
		Collections.sort(this.mChildren, new Comparator<IEntity>() {
			public int compare(IEntity pA, IEntity pB) {
				return Integer.compare(pA.getZIndex(), pB.getZIndex());
			}
		});
	}

	public Object getUserData() { return this.mUserData; }
	public void setUserData(Object pUserData) { this.mUserData = pUserData; }

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) {
		return this.mEntityModifiers.remove(pEntityModifier);
	}

	public void clearEntityModifiers() {
		this.mEntityModifiers.clear();
	}

	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		float x = pX, y = pY;
		for (IEntity entity = this; entity != null; entity = entity.getParent()) {
			x += entity.getX();
			y += entity.getY();
		}
		return new float[] { x, y };
	}

	/**
	 * This stub subtracts only the summed positions and ignores rotation and scale, unlike
	 * AndEngine, which applies the inverse of the full scene transform.
	 */
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		final float[] origin = this.convertLocalToSceneCoordinates(0, 0);
		return new float[] { pX - origin[0], pY - origin[1] };
	}

	/**
	 * Runs this entity's modifiers (dropping the finished ones), then its children's updates.
	 * Copies are walked, so listeners may register, attach, detach or sort meanwhile. Hidden
	 * entities are updated too.
	 */
	public void onUpdate(float pSecondsElapsed) {
		if (!this.mEntityModifiers.isEmpty()) {
			for (IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
				if (!this.mEntityModifiers.contains(modifier)) continue;
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) this.mEntityModifiers.remove(modifier);
			}
		}
		if (!this.mChildren.isEmpty()) {
			for (IEntity child : new ArrayList<IEntity>(this.mChildren)) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/**
	 * Drawing hook kept for subclasses that override it; never called here.
	 */
	protected void applyRotation(GL10 pGL) {
	}
}
