/*
 * Lets the player type a comment and post it, with a game-specific suffix appended, to their feed
 * through the Graph API. onCreate builds the client, reloads any stored token and expiry from
 * private preferences, and fills the text box with a default message. share reads the box and
 * either posts at once when the session is valid or starts authorization with a LoginListener. The
 * post runs on a background thread, reports through toasts and then closes the activity.
 */
package com.zalveto.games.spit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.Facebook;

public class ShareOnFacebook extends Activity{
    Facebook facebook;
    
    /**
     * Holds the last text read from the comment box by share, so it stays on the activity beyond
     * that call.
     */
    String commentText;

    /**
     * The single permission asked for during authorization.
     */
    private static final String[] publishPermissions = new String[]{"publish_stream"};
    
    final void showToast(final String text) {
    	// postToWall calls this from its own thread, and a toast is shown on the UI thread.
    	runOnUiThread(new Runnable() {
    		public void run() {
    			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    		}
    	});
    }
        
    public void doNotShare(View v){
    	finish();
    }
        
    public void loginAndPostToWall() {
    	/** Authorize and make a callback to LoginListener **/
    	facebook.authorize(this, publishPermissions, Facebook.FORCE_DIALOG_AUTH, new LoginListener(this));   
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        // Restoring before any click lets share skip the login dialog when a saved session is
        // still valid.
        restoreCredentials(facebook);
        // Must come before setContentView, or Android throws when the window feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.facebook_dialog);
        EditText et = findViewById(R.id.FacebookCommentTextBox);
        et.setText(R.string.facebook_default_message);
    }

    public void postToWall(String message) {
        // Post a status update to the user's feed via the Graph API, and display the results.
        final Bundle b = new Bundle();
        // For example, "Nice game" becomes "Nice game", a newline, then whatever suffix
        // SpitGameActivity returns.
        b.putString("message", message + "\n" + SpitGameActivity.getMessageSuffix(getApplicationContext()));

        // Android refuses network calls on the main thread, so the requests run on their own.
        new Thread(new Runnable() {
            public void run() {
                try {
                    facebook.request("me");
                    String response = facebook.request("me/feed", b, "POST");
                    Log.d("Tests", "got response: " + response);
                    // A null, empty or "false" body is reported as blank; any other body counts as
                    // a successful post.
                    if (response == null || response.equals("") || response.equals("false")) {
                        showToast("Blank response.");
                    }
                    else {
                        showToast(getString(R.string.facebook_message_posted));
                    }
                    finish();
                } catch (Exception e) {
                    showToast(getString(R.string.facebook_message_post_unsuccessful));
                    e.printStackTrace();
                    finish();
                }
            }
        }).start();
    }    
    
    public boolean restoreCredentials(Facebook facebook) {
        SharedPreferences sharedPreferences =
            getApplicationContext().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
        // Absent keys yield a null token and a zero expiry.
        facebook.setAccessToken(sharedPreferences.getString("access_token", null));
        facebook.setAccessExpires(sharedPreferences.getLong("expires_in", 0));    
        return facebook.isSessionValid();
    }
    
    public boolean saveCredentials(Facebook facebook) {
        Editor editor =
          getApplicationContext().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit();
        // Uses the same preference file and keys that restoreCredentials reads.
        editor.putString("access_token", facebook.getAccessToken());
        editor.putLong("expires_in",  facebook.getAccessExpires());
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();    
    }

    public void share(View v) {
        EditText commentBox = findViewById(R.id.FacebookCommentTextBox);
        String comment = commentBox.getText().toString();            
        commentText = comment;
        
        if (!facebook.isSessionValid()) {
            loginAndPostToWall();
        }    
        else {
            postToWall(commentText);
        }
    }
    
}
