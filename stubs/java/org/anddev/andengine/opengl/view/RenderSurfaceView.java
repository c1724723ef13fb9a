// Stand-in for AndEngine's RenderSurfaceView: a plain SurfaceView (no GL) that hands its touches to
// the engine and is measured by the engine's resolution policy.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends SurfaceView {
	private Engine mEngine;

	public RenderSurfaceView(Context pContext) {
		super(pContext);
	}

	/**
	 * Nothing is rendered, so the config is ignored.
	 */
	public void setEGLConfigChooser(int pRedSize, int pGreenSize, int pBlueSize, int pAlphaSize,
			int pDepthSize, int pStencilSize) {
	}

	public void setRenderer(Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(MotionEvent pMotionEvent) {
		if (this.mEngine == null) return super.onTouchEvent(pMotionEvent);
		return this.mEngine.onTouch(this, pMotionEvent);
	}

	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		if (this.mEngine == null) {
			super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
			return;
		}
		this.mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
	}

	public void setMeasuredDimensionProxy(int pMeasuredWidth, int pMeasuredHeight) {
		this.setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
	}
}
