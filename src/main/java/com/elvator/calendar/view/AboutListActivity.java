/*
 * Builds an about screen as a list: the callback given to enter fills four items, one of them a
 * hidden version row, and turns a click on items 1 to 3 into a web page opened through
 * PrivacyPolicyActivity. The spoken or shown prompt comes from getPromptText.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import com.elvator.calendar.kc.R;
import com.elvator.common.view.BaseListItem;
import com.elvator.common.FeedbackSound;
import com.elvator.common.view.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListItemCallback;
import com.elvator.support.ui.PrivacyPolicyActivity;

import java.util.List;

public class AboutListActivity extends CommonListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupItems();
	}

	private void setupItems() {
		enter(new ListItemCallback(this) {
			@Override
			public void fillListView(List<BaseListItem> baseListItems) {
				// The version item is hidden by isVisible(), and its id 0 falls through to the
				// early return in onItemClick.
				baseListItems.add(new ListItem(0,
						AboutListActivity.this.getString(R.string.version_number), 
						FeedbackSound.getVersionName(activity, activity.getPackageName())) {
					@Override
					public boolean isVisible() {
						return false;
					}
				});
				baseListItems.add(new ListItem(1, AboutListActivity.this.getString(R.string.about_filing)));
				baseListItems.add(new ListItem(2, AboutListActivity.this.getString(R.string.about_privacy)));
				baseListItems.add(new ListItem(3, AboutListActivity.this.getString(R.string.about_license)));
			}
			
			@Override
			public void onItemClick(ListItem item) {
				String url = "";
				if (item.id == 1) {
					url = "http://beian.miit.gov.cn/";
				} else if (item.id == 2) {
					// The current time in milliseconds is appended as the t value, so every open
					// builds a different URL even for the same page.
					url = "https://policy.example/privacy/calendar.html?t=" + System.currentTimeMillis();
				} else if (item.id == 3) {
					url = "https://policy.example/privacy/calendar-license.html?t=" + System.currentTimeMillis();
				} else {
					// Any other id opens nothing.
					return;
				}
				PrivacyPolicyActivity.open(activity, url);
			}
			
			@Override
			public String getPromptText() {
				return AboutListActivity.this.getString(R.string.about_interface);
			}
		});
	}
}
