/*
 * Decides on each call whether to show a rate-the-app dialog, and builds that dialog.
 * showRatingPromptIfDue counts calls and records the first-call time in a private preferences
 * file. Once the count reaches 10 and three days have passed, it calls showRateDialog. The
 * dialog's no-thanks button later writes a flag through the same editor, which makes every later
 * call return at once.
 */
package app.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveto.games.spit.R;
import com.zalveto.games.spit.SpitGameActivity;

public class AppRater {
	/**
	 * Default name used by showRateDialog's strings until showRatingPromptIfDue replaces it with
	 * the app_name resource.
	 */
	private static String appName = "Spit!";

	public static void showRatingPromptIfDue(final Context context) {
		// Cache app name
		appName = context.getString(R.string.app_name);
		
		final SharedPreferences prefs = context.getSharedPreferences("com.zalveto.games.spit.apprater", Context.MODE_PRIVATE);
		
		if (prefs.getBoolean("dontshowagain", false)) { 
			return ; 
		}

		final Editor editor = prefs.edit();

		// Increment launch counter
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		// The count is stored even when no dialog appears, so every call moves it on by one. Past
		// 10 the check below passes on each further call until the flag is set.
		editor.putLong("launch_count", launchCount);

		// Get date of first launch
		long firstLaunchDate = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunchDate == 0) {
			firstLaunchDate = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunchDate);
		}

		// Wait at least n days before opening
		if (launchCount >= 10) {
			// Three days in milliseconds is 259,200,000, which still fits in int arithmetic before
			// it is added to the long.
			if (System.currentTimeMillis() >= firstLaunchDate + 
					(3 * 24 * 60 * 60 * 1000)) {
				showRateDialog(context, editor);
			}
		}

		// Dialog.show returns at once, so this commit stores the counter right away; a later
		// button tap commits again through the same editor.
		editor.commit();
	}	

	public static void showRateDialog(final Context context, final Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(String.format(context.getString(R.string.rate_app), appName));

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText(String.format(context.getString(R.string.rate_app_description), appName));
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(context);
		b1.setText(String.format(context.getString(R.string.rate_app), appName));
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpitGameActivity.openMarketPage(context);
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(context);
		b2.setText(context.getString(R.string.remind_me_later));
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(context);
		b3.setText(context.getString(R.string.no_thanks));
		b3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null editor the button only closes the dialog and nothing is stored.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);        
		dialog.show();        
	}

}
