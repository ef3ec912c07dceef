/*
 * Pattern lock screen with two modes, chosen by whether the "locked package name" extra is
 * present: with a package it checks the drawn pattern against the stored one and unlocks on a
 * match. PatternView turns touches into a string of dot digits and passes it to onPatternDrawn
 * when the finger lifts.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

// With no locked package it sets the pattern
public class LockScreenPatternActivity extends Activity {

	private String lockedPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockedPackage = getIntent().getStringExtra("locked package name");
		setContentView(new PatternView(this));
	}

	void onPatternDrawn(String pattern) {
		AppLockerPreference pref = AppLockerPreference.getInstance(this);
		if (lockedPackage == null) {
			pref.savePattern(pattern);
			finish();
		} else if (pattern.equals(pref.getPattern())) {
			LockScreenActivity.unlock(this);
		} else {
			Toast.makeText(this, "Wrong pattern", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		if (lockedPackage == null) {
			super.onBackPressed();
		} else {
			LockScreenActivity.goHome(this);
		}
	}

	// the pattern: touched dots, 0 to 8 row by row
	static class PatternView extends View {

		private String dots = "";
		private Paint paint = new Paint();

		PatternView(Context c) {
			super(c);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cell = getWidth() / 3f;
			for (int i = 0; i < 9; i++) {
				paint.setColor(dots.contains("" + i) ? Color.GREEN : Color.GRAY);
				// Each dot is centred in a cell one third of the width wide, with a radius of a
				// quarter cell. Cell height is also taken from the width.
				canvas.drawCircle((i % 3 + .5f) * cell, (i / 3 + .5f) * cell, cell / 4, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// Both axes are divided by the width, so coordinates are in cell units. For example,
			// on a 300-pixel view a touch at (150, 250) gives x 1.5 and y 2.5, so dot is 2*3+1, or
			// "7".
			float x = e.getX() * 3 / getWidth(), y = e.getY() * 3 / getWidth();
			String dot = "" + ((int) y * 3 + (int) x);
			// Lifting the finger with no dots drawn reports nothing. Otherwise the string is
			// reported, then cleared for the next attempt.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				if (!dots.isEmpty()) {
					((LockScreenPatternActivity) getContext()).onPatternDrawn(dots);
				}
				dots = "";
			} else if (x < 3 && y < 3 && Math.hypot(x % 1 - .5, y % 1 - .5) < .3 && !dots.contains(dot)) {
				dots += dot;
			}
			invalidate();
			return true;
		}
	}
}
