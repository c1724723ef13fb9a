/*
 * Keeps per-speed win statistics and overall game totals, and saves them in the app_fullname
 * preferences file. The constructor creates five records, which load and save pair in order with
 * the five names from SpeedNames; each key is the localised name plus a suffix. The counters and
 * setHighest change only memory, so save must follow for those changes to persist. Both reset
 * methods save at once.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalveto.games.spit.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ScoreStore {
	private ArrayList<SpeedRecord> speedRecords = new ArrayList<SpeedRecord>(5);
	private Context context;
	private int highestLevel = 1;
	private long highestScore = 0;
	private int gamesPlayed = 0;
	
	/**
	 * Counts games played and won and the best time for one speed. Each text getter returns a dash
	 * while played is 0.
	 */
	public class SpeedRecord {
		private long bestTime = 0;
		private int won, played;
		
		public long getBestTime() {
			return bestTime;
		}
		
		public String getLostText() {
			if (played > 0) {
				return Integer.toString(played - won);
			} else {
				return "-";
			}
		}

		public String getPlayedText() {
			if (played > 0) {
				return Integer.toString(played);
			} else {
				return "-";
			}
		}
		
		public String getWinRateText() {
			if (played > 0) {
				// Won 3 of 4 played gives 0.75, printed in the default locale's percent style,
				// such as 75%.
				return NumberFormat.getPercentInstance().format((double)won / played);
			} else {
				return "-";
			}
		}
		
		public String getWonText() {
			if (played > 0) {
				return Integer.toString(won);
			} else {
				return "-";
			}
		}
		
		public void incrementPlayed() {
			played++;
		}
		
		public void incrementWon() {
			won++;
		}
		
		public void setBestTime(long bestTime) {
			this.bestTime = bestTime;
		}
		
		public void setPlayed(int played) {
			this.played = played;
		}

		public void setWon(int won) {
			this.won = won;
		}
	}
	
	public ScoreStore(Context context) {
		this.context = context;
		speedRecords.add(new SpeedRecord());
		speedRecords.add(new SpeedRecord());
		speedRecords.add(new SpeedRecord());
		speedRecords.add(new SpeedRecord());
		speedRecords.add(new SpeedRecord());
	}
	
	public void load() {
		String appName = context.getString(R.string.app_fullname);
		SharedPreferences settings = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
		
		int speed = 0;
		
		// Keys depend on the current translation of each speed name, so a changed name string
		// makes that speed load as zero.
		for (String speedName : SpeedNames.getSpeedNames(context)) {
			SpeedRecord record = speedRecords.get(speed);
			record.setPlayed(settings.getInt(speedName + "-played", 0));		
			record.setWon(settings.getInt(speedName + "-won", 0));		
			record.setBestTime(settings.getLong(speedName + "-besttime", 0));
			speed++;
		}
		
		highestScore = settings.getLong("highestScore", 0);
		highestLevel = settings.getInt("highestLevel", 1);
		// Missing keys give zero counts and level 1, as resetAll stores them.
		gamesPlayed = settings.getInt("gamePlayed", 0);
	}
	

	public void resetSpeed(int speed) {
		SpeedRecord record = speedRecords.get(speed);
		record.won = 0;
		record.played = 0;
		record.bestTime = 0;
		
		save();
	}
	
	/**
	 * Leaves the five speed records as they are; only the overall totals return to level 1 and
	 * zero.
	 */
	public void resetAll() {
		highestLevel = 1;
		highestScore = 0;
		gamesPlayed = 0;
		save();
	}
	
	public void save() {
		String appName = context.getString(R.string.app_fullname);
		SharedPreferences settings = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		int speed = 0;
		
		for (String speedName : SpeedNames.getSpeedNames(context)) {
			editor.putInt(speedName + "-played", speedRecords.get(speed).played);
			editor.putInt(speedName + "-won", speedRecords.get(speed).won);
			editor.putLong(speedName + "-besttime", speedRecords.get(speed).bestTime);
			speed++;
		}
		
		editor.putLong("highestScore", highestScore);
		editor.putInt("highestLevel", highestLevel);
		editor.putInt("gamePlayed", gamesPlayed);
		
		editor.commit();
	}

	
	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public long getHighestScore() {
		return highestScore;
	}

	public int getHighestLevel() {
		return highestLevel;
	}

	/**
	 * Sums played across all five speeds, separately from the gamesPlayed counter.
	 */
	public int getTotalPlayed() {
		int total = 0;
		for (SpeedRecord record : speedRecords) {
			total += record.played;
		}
		
		return total;
	}
	
	/**
	 * Returns the live list, so changes made through it are written by the next save.
	 */
	public ArrayList<SpeedRecord> getSpeedRecords() {
		return speedRecords;
	}

	public void incrementGamesPlayed() {
		gamesPlayed++;
	}
	
	/**
	 * Overwrites both values without comparing them to the stored highs.
	 */
	public void setHighest(long highestScore, int highestLevel) {
		this.highestLevel = highestLevel;
		this.highestScore = highestScore;
	}
}
