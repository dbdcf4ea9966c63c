/*
 * Wraps one private SharedPreferences file for string and boolean values. It is created when the
 * class is first used, so ApplicationManager's context must be ready by then.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

	private static final String TAG = "SharedPreferenceManager";
	
	private static final String SHARED_PREFERENCE_MANAGER = "com.zenvalin.magazine.SHARED_PREFERENCE_MANAGER";

	private SharedPreferences sharedPreferences;
	
	private static final SharedPreferenceManager ourInstance = new SharedPreferenceManager();
	public static SharedPreferenceManager getInstance() {
		return ourInstance;
	}

	public SharedPreferenceManager() {sharedPreferences = ApplicationManager.getInstance().getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_MANAGER, Context.MODE_PRIVATE);}
	
	public void saveStringWithKey(String key, String value) {
		SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
		preferenceEditor.putString(key, value);
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the new value.
		preferenceEditor.apply();
	}

	public String getStringWithKey(String key) {
		// Returns null for a missing key; the boolean getter returns false.
		return sharedPreferences.getString(key, null);
	}
	
	public void saveBooleanWithKey(String key, boolean value) {
		SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
		preferenceEditor.putBoolean(key, value);
		preferenceEditor.apply();
	}
	
	public boolean getBooleanWithKey(String key) {
		return sharedPreferences.getBoolean(key, false);
	}
}
