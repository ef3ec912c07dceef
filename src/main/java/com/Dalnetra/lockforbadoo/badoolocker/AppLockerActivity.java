/*
 * Main screen. It shows a banner ad and, on the first run, a password dialog that cannot be
 * cancelled, then hosts two tabs: the application list and the settings. The dialog enables its
 * answer field once the password has four characters and its OK button once the answer has two. OK
 * saves both through AppLockerPreference, marks the first run done in the "data" preferences and
 * starts DetectorService. The ad view follows the activity's pause, resume and destroy calls.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AppLockerActivity extends TabActivity {

	private AdView adView;
	private static final String AD_UNIT_ID   = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	SharedPreferences sh_Pref;
	AppLockerPreference app_pre;
	AppLockerPreferenceActivity app_pre_activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		// Built with the application context and added to the linear_add container before the ad
		// request is loaded.
		adView = new AdView(this.getApplicationContext());

		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		LinearLayout linear_add
				= findViewById(R.id.linear_add);
		linear_add.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		app_pre=new AppLockerPreference(getApplicationContext());
		sh_Pref = getSharedPreferences("data", MODE_PRIVATE);
		// isfirst stays false until a password is saved, so the dialog reappears each time this
		// activity is created until then.
		if(!sh_Pref.getBoolean("isfirst", false)){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mylayout=inflater.inflate(R.layout.custom_setpwd_dialog, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			final AlertDialog myDialog = alertDialogBuilder.create();
			myDialog.setTitle("Set Password");
			myDialog.setView(mylayout, 0, 0, 0, 0);
			// With cancelling off, the dialog is dismissed only from the OK handler after valid
			// input.
			myDialog.setCancelable(false);
			myDialog.show();
			final EditText	editTextPWD=mylayout.findViewById(R.id.editTextPWD);
			final EditText	editTextSA=mylayout.findViewById(R.id.editTextSA);
			final Button ok=mylayout.findViewById(R.id.button_ok);

			editTextPWD.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Checked on every change, so deleting characters below four disables the
					// answer field again.
					if (editTextPWD.getText().toString().length() >= 4){
						editTextSA.setEnabled(true);
					}else{
						editTextSA.setEnabled(false);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});



			editTextSA.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Two characters enable OK. Removing characters below two disables it again.
					if (editTextSA.getText().toString().length() >= 2){
						ok.setEnabled(true);

					}else{
						ok.setEnabled(false);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					String password = editTextPWD.getText().toString();
					String strSecAns=editTextSA.getText().toString();

					// Checks again on click. A password under four characters or an empty answer
					// shows the toast and leaves the dialog open; for example, a 3-character
					// password is refused here.
					if(strSecAns.equals("") || password.length() < 4){
						Toast.makeText(getApplicationContext(), "Enter Answer", Toast.LENGTH_SHORT).show();
					}

					else{
						myDialog.dismiss();
						app_pre.savePassword(password);
						app_pre.saveSecAns(strSecAns);
						SharedPreferences.Editor editor = sh_Pref.edit();
						editor.putBoolean("isfirst", true);
						// commit writes synchronously, so the flag is stored before the service is
						// started.
						editor.commit();
						// Calls the private no-argument helper below, not Activity.startService.
						startService();
					}
				}
			});
			myDialog.show();

		}



		TabHost tabHost = getTabHost();

		// Tab for the application list
		TabHost.TabSpec applist = tabHost.newTabSpec("applist");
		// setting the icon for the tab
		applist.setIndicator("",getResources().getDrawable(R.drawable.applist_selector));
		// Each tab hosts a whole activity started from an Intent, as TabActivity allows.
		applist.setContent(new Intent(getApplicationContext(),ApplicationListActivity.class));
		tabHost.addTab(applist);

		// Tab for the settings
		TabHost.TabSpec setting = tabHost.newTabSpec("Setting");
		setting.setIndicator("",getResources().getDrawable(R.drawable.setting_selector));
		setting.setContent(new Intent(getApplicationContext(),AppLockerPreferenceActivity.class));
		tabHost.addTab(setting);


		// Clears the background of every tab indicator. The current tab is then set the same way.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.TRANSPARENT);

		}
		tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.setBackgroundColor(Color.TRANSPARENT);

	}


	private	void startService()

	{

		// An explicit Intent naming DetectorService. Starting it while it already runs delivers a
		// new start command to the running instance instead of creating a second one.
		Intent intentService=new Intent(this,DetectorService.class);

		startService(intentService);

	}
	@Override

	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pause the AdView.
		if (adView != null) {
			// Paused before super.onPause and resumed before super.onResume, so the ad view pauses
			// and resumes together with the activity.
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		// Resume the AdView.
		if (adView != null) {
			adView.resume();
		}

		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
