/*
 * Reads and writes small login and app settings in the private preferences file "infos_sp", one
 * key per value. Each setter opens an editor and commits synchronously. When a key is absent,
 * getters return a fixed default: 0 for the id, counts and speed, an empty string for the avatar,
 * false for the read flag and null for the account.
 */
package com.dramerio.child.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionUtils {
	/**
	 * All methods go through this one file name, so every key below shares the same store.
	 */
	public static SharedPreferences getPrefs(Context mContext){
		return mContext.getSharedPreferences("infos_sp", Context.MODE_PRIVATE);
	}
	
	/**
	 * Stored under "login_user"; getUserId reads it back and returns 0 when nothing was saved.
	 */
	public static void saveUserId(Context mContext, int id){
		SharedPreferences prefs = getPrefs(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("login_user", id);
		editor.commit();
	}
	
	public static void saveAccount(Context mContext, String account){
		SharedPreferences prefs = getPrefs(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		// With a null account, the stored value is cut at its first comma. If nothing is stored, null
		// is written, which removes the key.
		if (account == null){
			String autoLoginUser = getSavedAccount(mContext);
			if (autoLoginUser != null){
				account = autoLoginUser.split(",")[0];
			}
		}
		editor.putString("auto_login", account);
		editor.commit();
	}
	
	public static void setReadFlag(Context mContext, boolean readFlag){
		SharedPreferences prefs = getPrefs(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("read_flag", readFlag);
		editor.commit();
	}
	
	public static String getSavedAccount(Context mContext){
		SharedPreferences prefs = getPrefs(mContext);
		return prefs.getString("auto_login", null);
	}
	
	/**
	 * Returns the same "auto_login" value as getSavedAccount; no separate mobile key is read.
	 */
	public static String getUserMobile(Context mContext){
		return getSavedAccount(mContext);
	}
	
	public static void saveTrackSpeed(Context mContext, int time){
		SharedPreferences prefs = getPrefs(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("play_track_sleep_time", time);
		editor.commit();
	}
	
	public static void saveAvatarUrl(Context mContext, String avatar){
		SharedPreferences prefs = getPrefs(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("login_user_avatar", avatar);
		editor.commit();
	}
	
	public static int getUserId(Context mContext){
		SharedPreferences prefs = getPrefs(mContext);
		return prefs.getInt("login_user", 0);
	}
	
	public static String getAvatarUrl(Context mContext){
		SharedPreferences prefs = getPrefs(mContext);
		return prefs.getString("login_user_avatar", "");
	}
	
	public static int getTrackSpeed(Context mContext){
		SharedPreferences prefs = getPrefs(mContext);
		return prefs.getInt("play_track_sleep_time", 0);
	}
	
	public static boolean isReadFlag(Context mContext){
		SharedPreferences prefs = getPrefs(mContext);
		return prefs.getBoolean("read_flag", false);
	}
	
	/**
	 * Reads the count and then writes count plus one in a separate edit, so the first call stores
	 * 1.
	 */
	public static void incrementShareCount(Context mContext){
		int count = getShareCount(mContext);
		SharedPreferences prefs = getPrefs(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("share_count", count + 1);
		editor.commit();
	}
	
	public static int getShareCount(Context mContext){
		SharedPreferences prefs = getPrefs(mContext);
		return prefs.getInt("share_count", 0);
	}
}
