// Stand-in for AndEngine's RenderOptions: rendering switches, which nothing reads here.
package org.anddev.andengine.engine.options;

public class RenderOptions {
	public RenderOptions disableExtensionVertexBufferObjects() {
		return this;
	}
}
