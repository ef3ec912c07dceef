/*
 * Stores the lock settings in the app's default SharedPreferences: password, security answer,
 * pattern, relock timeout and the set of locked package names. A getter returns null, 0 or an
 * empty array when nothing is saved. Every save commits at once, before it returns.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class AppLockerPreference {

	private SharedPreferences mPrefs;

	public AppLockerPreference(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
	}

	public static AppLockerPreference getInstance(Context c) {
		return new AppLockerPreference(c);
	}

	public void savePassword(String password) {
		mPrefs.edit().putString("Password", password).commit();
	}

	public String getPassword() {
		return mPrefs.getString("Password", null);
	}

	public void saveSecAns(String answer) {
		mPrefs.edit().putString("SecurityAnswer", answer).commit();
	}

	public String getSecAns() {
		return mPrefs.getString("SecurityAnswer", null);
	}

	public void savePattern(String pattern) {
		mPrefs.edit().putString("Pattern", pattern).commit();
	}

	public String getPattern() {
		return mPrefs.getString("Pattern", null);
	}

	public int getRelockTimeout() {
		// The timeout is stored as a string and parsed here. A stored value that is not a decimal
		// integer throws NumberFormatException; if the key is absent, the result is 0.
		return Integer.parseInt(mPrefs.getString("RelockTimeout", "0"));
	}

	public String[] getApplicationList() {
		return mPrefs.getStringSet("ApplicationList", new HashSet<String>()).toArray(new String[0]);
	}

	public void saveApplicationList(Set<String> packages) {
		mPrefs.edit().putStringSet("ApplicationList", packages).commit();
	}
}
