/*
 * Robolectric tests that drive the locker end to end. They fake the foreground task through the
 * ActivityManager shadow, run the main looper so DetectorService polls, and check which lock
 * screen is started next. lockChat stores com.chat as locked, starts the detector and brings chat
 * up after a home app. TabHostShadow adds a blank child to the tab widget for each tab added.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.preference.PreferenceActivity;
import android.view.*;
import android.widget.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppLockerPreference pref = AppLockerPreference.getInstance(app);
	private final String self = app.getPackageName();

	/**
	 * Makes the given component the only running task, then runs the looper one second ahead so
	 * the detector's 1000 ms repost fires once.
	 */
	private void top(String pkg, String activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, activity);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Fails unless the next started activity is of class c. It then builds that activity from the
	 * intent it was started with, extras included.
	 */
	private <T extends Activity> T screen(Class<T> c) {
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(c, opened).setup().get();
	}

	private void openChat() {
		// Going home first changes the top activity, so chat coming up counts as a new switch even
		// if it was already on top.
		top("com.home", ".Home");
		top("com.chat", ".Main");
	}

	private void lockChat() {
		pref.saveApplicationList(Collections.singleton("com.chat"));
		Robolectric.setupService(DetectorService.class);
		openChat();
	}

	private void choose(PreferenceActivity settings, int row, int item) {
		settings.getPreferenceScreen().onItemClick(null, null, row, 0);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		list.getListView().performItemClick(null, item, 0);
		list.dismiss(); // posted to a window that Robolectric never attaches
		ShadowLooper.idleMainLooper();
	}

	private void draw(Activity patternScreen, int... dots) {
		View grid = ((ViewGroup) patternScreen.findViewById(android.R.id.content)).getChildAt(0);
		float cell = grid.getWidth() / 3f;
		int action = MotionEvent.ACTION_DOWN;
		for (int d : dots) {
			// Each touch lands on a dot centre; dot 5, for example, is at (2.5, 1.5) cells. The
			// first touch is DOWN and the rest are MOVE; the final UP at (0,0) makes the view
			// report the pattern.
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (d % 3 + .5f) * cell, (d / 3 + .5f) * cell, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void firstRunSetsPasswordAndStartsDetector() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(self);
		AppLockerActivity main = Robolectric.buildActivity(AppLockerActivity.class, launch).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		EditText answer = dialog.findViewById(R.id.editTextSA);
		((EditText) dialog.findViewById(R.id.editTextPWD)).setText("1234");
		assertTrue(answer.isEnabled());
		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals("Enter Answer", ShadowToast.getTextOfLatestToast());
		answer.setText("rex");
		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals("1234", pref.getPassword());
		assertEquals("rex", pref.getSecAns());
		assertEquals(".DetectorService", shadowOf(main).getNextStartedService().getComponent().getShortClassName());
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		assertEquals(".ApplicationListActivity", shadowOf(tabs.getSpecByTag("applist")).getContentAsIntent().getComponent().getShortClassName());
		assertEquals(".AppLockerPreferenceActivity", shadowOf(tabs.getSpecByTag("Setting")).getContentAsIntent().getComponent().getShortClassName());
		Robolectric.buildActivity(AppLockerActivity.class, launch).setup();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void lockedAppOpensWithPasswordOrAnswerOnly() {
		pref.savePassword("1234");
		pref.saveSecAns("rex");
		lockChat();
		LockScreenActivity lock = screen(LockScreenActivity.class);
		top(self, ".LockScreenActivity");
		top(self, ".AppLockerActivity");
		LockScreenActivity own = screen(LockScreenActivity.class);
		EditText typed = lock.findViewById(R.id.editTextPassword);
		typed.setText("rex");
		lock.findViewById(R.id.buttonOk).performClick();
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		typed.setText("1234");
		lock.findViewById(R.id.buttonOk).performClick();
		assertTrue(lock.isFinishing());
		top("com.chat", ".Main");
		assertNull(shadowOf(app).getNextStartedActivity());
		((EditText) own.findViewById(R.id.editTextPassword)).setText("rex");
		own.findViewById(R.id.buttonForgot).performClick();
		assertTrue(own.isFinishing());
		Robolectric.buildActivity(LockScreenActivity.class).setup().get().onBackPressed();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void settingsSetPatternLockAndRelockTimeout() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(AppLockerPreferenceActivity.class).setup().get();
		choose(settings, 0, 2);
		choose(settings, 1, 1);
		Activity pattern = screen(LockScreenPatternActivity.class);
		draw(pattern, 0, 1, 2, 5);
		assertTrue(pattern.isFinishing());
		lockChat();
		pattern = screen(LockScreenPatternActivity.class);
		top(self, ".LockScreenPatternActivity");
		top(self, ".AppLockerActivity");
		screen(LockScreenPatternActivity.class);
		draw(pattern, 0, 1, 2);
		assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
		draw(pattern, 0, 1, 2, 5);
		assertTrue(pattern.isFinishing());
		openChat();
		assertNull(shadowOf(app).getNextStartedActivity());
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		openChat();
		screen(LockScreenPatternActivity.class);
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext("com.other", 0).sendBroadcast(shadowOf(app).getBroadcastIntents().get(0));
		openChat();
		screen(LockScreenPatternActivity.class);
	}

	@Test
	public void tickedAppsAreLocked() {
		for (String pkg : new String[] {"com.chat", "com.mail"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
		}
		ListView list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get().getListView();
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(0);
		assertTrue(Robolectric.buildActivity(ApplicationListActivity.class).setup().get().getListView().isItemChecked(1));
		Robolectric.setupService(DetectorService.class);
		top("com.chat", ".Main");
		assertNull(shadowOf(app).getNextStartedActivity());
		top("com.mail", ".Main");
		screen(LockScreenActivity.class);
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowTabHost {
		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			getTabWidget().addView(new View(getTabWidget().getContext()));
		}
	}
}
