/*
 * Shows the settings from the preferences XML and always accepts a change. When LockType changes
 * to "Pattern", it opens the pattern screen with no locked package, so the next pattern drawn is
 * saved as the new one.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class AppLockerPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		findPreference("LockType").setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if ("Pattern".equals(newValue)) {
			startActivity(new Intent(this, LockScreenPatternActivity.class));
		}
		return true;
	}
}
