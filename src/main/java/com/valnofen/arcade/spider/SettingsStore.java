/*
 * Keeps game settings as a single cached copy of SharedPreferences values. Getters return the
 * cached fields. Each setter updates its field and commits at once, and loadPrefs refills every
 * field using theme-based defaults.
 */
package com.valnofen.arcade.spider;

import android.content.SharedPreferences;

import com.calvenex.game.util.DisplayUtil;
import com.calvenex.game.util.Theme;

public class SettingsStore {
	private static SettingsStore instance;
	private SharedPreferences prefs;
	private boolean soundOn;
	private String background;
	private String orientation;
	private boolean timeMoves;
	private boolean hints;
	private boolean tapMove;
	private boolean animate;
	private boolean gameCenter;
	private boolean holiday;
	private boolean congrats;
	private boolean classic;
	private boolean classicDefault;
	private String cardBack;
	private int newCardFile;
	
	private SettingsStore(SharedPreferences prefs, boolean classic) {
		this.prefs = prefs;
		this.classicDefault = classic;
		loadPrefs();		
	}
	
	/**
	 * Only the first call's prefs and classic values are used; later arguments are ignored.
	 */
	public static SettingsStore getInstance(SharedPreferences prefs, boolean classic) {
		if (instance == null) {
			instance = new SettingsStore(prefs, classic);
		}	
		return instance;
	}
	
	public String getCardBack() {
		return cardBack;
	}
	
	public void setCardBack(String back) {
		cardBack = back;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("cardback", back);
		edit.commit();
	}
	
	public boolean setNewCardFile(int newVal) {
		newCardFile = newVal;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("new_card_file", newVal);
		edit.commit();
		// Always returns true; the commit result is not checked.
		return true;
	}
	
	public boolean setSoundOn(boolean bon) {
		soundOn = bon;
		SharedPreferences.Editor edit = prefs.edit();
		// Sound is stored as the string "1" or "0", not as a boolean.
		if (soundOn)
			edit.putString("sound_value", "1");
		else
			edit.putString("sound_value", "0");
		edit.commit();
		return true;
	}

	public String getBackground() {
		return background;
	}
	
	public void setBackground(String back) {
		background = back;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("background", back);
		edit.commit();
	}
		
	public boolean setTimeMoves(boolean b) {
		timeMoves = b;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("timemoves", timeMoves);
		edit.commit();
		return true;
	}

	public boolean isSoundOn() {
		return soundOn;
	}
	
	public boolean setOrientation(String type) {
		orientation = type;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("orientation", orientation);
		edit.commit();
		return true;
	}

	public boolean setTapMove(boolean b) {
		tapMove = b;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("tapmove", tapMove);
		edit.commit();
		return true;
	}

	public String getOrientation() {
		return orientation;
	}

	public boolean setHints(boolean b) {
		hints = b;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("hints", hints);
		edit.commit();
		return true;
	}

	public boolean isTimeMoves() {
		return timeMoves;
	}

	public boolean setClassic(boolean b) {
		classic = b;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("classic", classic);
		edit.commit();
		return true;
	}

	public boolean isHints() {
		return hints;
	}

	public boolean isTapMove() {
		return tapMove;
	}

	public boolean isGameCenter() {
		return gameCenter;
	}

	public boolean isHoliday() {
		return holiday;
	}

	public boolean isClassic() {
		return classic;
	}

	public int getNewCardFile() {
		return newCardFile;
	}

	public boolean isAnimate() {
		return animate;
	}

	public void loadPrefs() {		
		cardBack = prefs.getString("cardback", DisplayUtil.cardBackNames[DisplayUtil.theme.ordinal()]);
		background = prefs.getString("background", DisplayUtil.bgNames[DisplayUtil.theme.ordinal()]);
		
		String sound_value = prefs.getString("sound_value", "1");
		// Values other than "0" or "1" leave soundOn unchanged, which is false on the first load.
		if (sound_value.equals("0"))
			soundOn = false;
		else if (sound_value.equals("1"))
			soundOn = true;
		
		// The default orientation depends on the theme: "1" for zbnetwork, "2" for amber_moore and
		// "0" otherwise.
		orientation = "0";
		if (DisplayUtil.theme == Theme.zbnetwork) {
			orientation = prefs.getString("orientation", "1");
		} else if (DisplayUtil.theme == Theme.amber_moore) {
			orientation = prefs.getString("orientation", "2");
		} else {
			orientation = prefs.getString("orientation", "0");
		}
		
		timeMoves = prefs.getBoolean("timemoves", true);	
		hints = prefs.getBoolean("hints", true);
		tapMove = prefs.getBoolean("tapmove", true);
		gameCenter = prefs.getBoolean("gamecenter", true);
		holiday = prefs.getBoolean("holiday", true);
		// The congrats flag is stored under the key "congra".
		congrats = prefs.getBoolean("congra", true);
		// A stored classic value wins; without one, classicDefault from getInstance is used.
		if (prefs.contains("classic"))
			classic = prefs.getBoolean("classic", true);
		else if (classicDefault)
			classic = true;
		else
			classic = false;		
		if (prefs.contains("new_card_file"))
			newCardFile = prefs.getInt("new_card_file", 0);
		else
			newCardFile = classic ? 1 : 0;
		animate = prefs.getBoolean("animate", true);
	}

	/**
	 * Writes only sound, timemoves, hints, tapmove, congra, classic and new_card_file. Card back,
	 * background and orientation are saved by their own setters.
	 */
	public void savePrefs() {
		SharedPreferences.Editor edit = prefs.edit();
		if (soundOn)
			edit.putString("sound_value", "1");
		else
			edit.putString("sound_value", "0");
		edit.putBoolean("timemoves", timeMoves);
		edit.putBoolean("hints", hints);
		edit.putBoolean("tapmove", tapMove);
		edit.putBoolean("congra", congrats);
		edit.putBoolean("classic", classic);
		edit.putInt("new_card_file", newCardFile);
		edit.commit();
	}

	/**
	 * Reads prefs directly instead of a cached field, so it sees markUserBackcard at once.
	 */
	public boolean hasUserBackcard() {
		return prefs.getBoolean("userdefined-backcard", false);
	}
	
	public boolean hasUserBackground() {
		return prefs.getBoolean("userdefined-background", false);
	}

	public void markUserBackcard() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("userdefined-backcard", true);
		edit.commit();
	}
	
	public void markUserBackground() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("userdefined-background", true);
		edit.commit();
	}

}
