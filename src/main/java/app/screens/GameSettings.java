/*
 * Keeps the game options in public fields and copies them to and from the private preferences file
 * named by app_fullname. load replaces every instance field with its stored value and falls back
 * to the same defaults the field initialisers use. save writes each field back under the identical
 * key and commits. clone yields an independent copy of the instance fields, while the two static
 * fields stay shared by all instances.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalveto.games.spit.R;

public class GameSettings {
	public static int initialLevel = 1;
	/**
	 * Stays 0 unless assigned elsewhere. Each new GameSettings copies it into playerCount, and
	 * load uses it as the fallback, so it must be set before either happens.
	 */
	public static int defaultPlayerCount;
	public int gameMode = 1;
	public int playerCount = defaultPlayerCount;
	public int gameSpeed = 1;
	public boolean soundEnabled = true;
	public boolean musicEnabled = true;
	public boolean animationEnabled = true;
	public boolean instructionEnabled = true;
	public int startingLevel = 0;
	public int cardDeck = 1;
	public boolean neverSignIn = false;
	public boolean signedIn = false;
	public boolean scorePosted = false;
	
	public void load(Context context) {
		String appName = context.getString(R.string.app_fullname);
		// Shares the app_fullname preferences file with ScoreStore, so keys here must not clash
		// with its keys.
		SharedPreferences settings = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
				
		gameMode = settings.getInt("GameMode", 1);
		playerCount = settings.getInt("NumberOfPlayer", defaultPlayerCount);
		gameSpeed = settings.getInt("GameSpeed", 1);
		
		soundEnabled = settings.getBoolean("GameSound", true);
		musicEnabled = settings.getBoolean("GameMusic", true);
		animationEnabled = settings.getBoolean("GameAnimation", true);
		instructionEnabled = settings.getBoolean("GameInstruction", true);
		startingLevel = settings.getInt("StartingLevel", 0);
		scorePosted = settings.getBoolean("PostedScores", false);
		neverSignIn = settings.getBoolean("NeverSignIn", false);
		signedIn = settings.getBoolean("SignIn", false);
		cardDeck = settings.getInt("CardDeck", 1);
	}


	/**
	 * Keys must match load exactly, since a renamed key leaves the old value unread and load
	 * returns the default instead.
	 */
	public void save(Context context) {
		String appName = context.getString(R.string.app_fullname);
		SharedPreferences settings = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("GameMode", gameMode);
		editor.putInt("NumberOfPlayer", playerCount);
		editor.putInt("GameSpeed", gameSpeed);
		
		editor.putBoolean("GameSound", soundEnabled);
		editor.putBoolean("GameMusic", musicEnabled);
		editor.putBoolean("GameAnimation", animationEnabled);
		editor.putBoolean("GameInstruction", instructionEnabled);
		editor.putInt("StartingLevel", startingLevel);
		editor.putBoolean("PostedScores", scorePosted);
		editor.putBoolean("NeverSignIn", neverSignIn);
		editor.putBoolean("SignIn", signedIn);
		editor.putInt("CardDeck", cardDeck);
		
		// commit writes synchronously before returning.
		editor.commit();
	}


	/**
	 * Builds through the constructor rather than Object.clone, so no Cloneable is needed. The
	 * statics are not copied because all instances share them.
	 */
	public GameSettings clone() {
		GameSettings output = new GameSettings();
		
		output.gameMode = this.gameMode;
		output.playerCount = this.playerCount;
		output.gameSpeed = this.gameSpeed;
		output.soundEnabled = this.soundEnabled;
		output.musicEnabled = this.musicEnabled;
		output.animationEnabled = this.animationEnabled;
		output.instructionEnabled = this.instructionEnabled;
		output.startingLevel = this.startingLevel;
		output.cardDeck = this.cardDeck;
		output.neverSignIn = this.neverSignIn;
		output.signedIn = this.signedIn;
		output.scorePosted = this.scorePosted;
		
		return output;
	}
}
