/*
 * Password lock screen. OK compares the typed text with the stored password and Forgot compares it
 * with the security answer; a match unlocks and a mismatch shows a toast. Back always goes to the
 * home screen, not to the locked app.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LockScreenActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);
		findViewById(R.id.buttonOk).setOnClickListener(this);
		findViewById(R.id.buttonForgot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppLockerPreference pref = AppLockerPreference.getInstance(this);
		String entered = ((EditText) findViewById(R.id.editTextPassword)).getText().toString();
		// The typed text is never null, so when the matching value was never saved the comparison
		// fails and nothing unlocks.
		if (entered.equals(v.getId() == R.id.buttonOk ? pref.getPassword() : pref.getSecAns())) {
			unlock(this);
		} else {
			Toast.makeText(this, "Wrong password", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		goHome(this);
	}

	static void unlock(Activity lockScreen) {
		// Broadcasts the package name taken from this screen's own "locked package name" extra and
		// then closes the screen. The pattern screen reuses this method.
		lockScreen.sendBroadcast(new Intent("com.Dalnetra.lockforbadoo.badoolocker.applicationpassedtest").putExtra(
				"com.Dalnetra.lockforbadoo.badoolocker.extra.package.name", lockScreen.getIntent().getStringExtra("locked package name")));
		lockScreen.finish();
	}

	static void goHome(Activity lockScreen) {
		lockScreen.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		lockScreen.finish();
	}
}
