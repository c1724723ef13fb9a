/*
 * Abstract contract for an add-on view tied to an activity and a layout: subclasses show, hide and
 * destroy a banner, show an interstitial, report visibility and accept string preferences.
 */
package app.screens;

import android.app.Activity;
import android.widget.RelativeLayout;

public abstract class ScreenController {
	public abstract void attachActivity(Activity activity);
	public abstract void destroyBanner();
	public abstract boolean showInterstitial();
	public abstract void hideBanner();
	public abstract void onActivityCreated();
	public abstract void showBanner();
	public abstract void attachToLayout(RelativeLayout layout);
	public abstract boolean isShown();
	public abstract void setPreference(String id, String value);
}
