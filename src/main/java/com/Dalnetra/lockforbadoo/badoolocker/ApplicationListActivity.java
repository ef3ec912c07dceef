/*
 * Lists every launcher activity as a multiple-choice row. The ticks stay in step with the stored
 * set of locked packages: on create, a row is ticked when its package is in the set, and each
 * click rewrites the whole set from the ticked rows.
 */
package com.Dalnetra.lockforbadoo.badoolocker;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationListActivity extends ListActivity {

	private List<ResolveInfo> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apps = getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		ArrayAdapter<CharSequence> labels = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_multiple_choice);
		setListAdapter(labels);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		List<String> locked = Arrays.asList(AppLockerPreference.getInstance(this).getApplicationList());
		// Labels are added in the order of apps, so row i and apps.get(i) always name the same
		// entry; onListItemClick relies on this.
		for (int i = 0; i < apps.size(); i++) {
			labels.add(apps.get(i).loadLabel(getPackageManager()));
			getListView().setItemChecked(i, locked.contains(apps.get(i).activityInfo.packageName));
		}
	}

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
		// The set is built from scratch on each click, so unticking a row drops its package. If
		// one package has two launcher rows, it stays locked while either row is ticked.
		Set<String> locked = new HashSet<String>();
		for (int i = 0; i < apps.size(); i++) {
			if (list.isItemChecked(i)) {
				locked.add(apps.get(i).activityInfo.packageName);
			}
		}
		AppLockerPreference.getInstance(this).saveApplicationList(locked);
	}
}
