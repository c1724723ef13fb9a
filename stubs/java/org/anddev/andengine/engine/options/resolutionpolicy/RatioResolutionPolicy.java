// Stand-in for AndEngine's RatioResolutionPolicy: the render view takes the largest size of the
// given width to height ratio that fits the space it is given.
package org.anddev.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

public class RatioResolutionPolicy implements IResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	public void onMeasure(RenderSurfaceView pRenderSurfaceView, int pWidthMeasureSpec, int pHeightMeasureSpec) {
		// Spec modes are not checked here; AndEngine's policy throws unless both specs are
		// EXACTLY.
		final int specWidth = MeasureSpec.getSize(pWidthMeasureSpec);
		final int specHeight = MeasureSpec.getSize(pHeightMeasureSpec);
		final int width, height;
		if ((float) specWidth / specHeight < this.mRatio) {
			width = specWidth;
			height = Math.round(width / this.mRatio);
		} else {
			height = specHeight;
			width = Math.round(height * this.mRatio);
		}
		pRenderSurfaceView.setMeasuredDimensionProxy(width, height);
	}
}
