/*
 * Holds a row's root view and looks up its title, description, icon and badge child views by id on
 * first request, caching each one for later calls. It also stores the layout index the row was
 * inflated with, which BaseListAdapter compares before reusing the row.
 */
package com.elvator.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.R;

public class ViewHolder {
	
	private View rootView;
	private TextView titleView = null;
	private TextView descriptionView = null;
	private TextView description2View = null;
	private ImageView iconView = null;
	private TextView unreadBadgeView = null;
	private ImageView staredBadgeView = null;
	private int type;
	
	public ViewHolder(View rootView) {
		// A null root would make every later lookup fail, so it is rejected here.
		if (rootView == null) {
			throw new IllegalArgumentException(
					"Base view of view wrapper must not be null!");
		}

		this.rootView = rootView;

	}

	public TextView getDescriptionView() {
		// findViewById returns null when the inflated layout lacks this child. The null is not
		// cached, so the lookup repeats on each call.
		if (descriptionView == null) {
			descriptionView = rootView
					.findViewById(R.id.tv_list_item_description);
		}

		return descriptionView;
	}

	public void setType(int type) {
		// Set once after inflation; 0 until then.
		this.type = type;
	}

	public TextView getDescription2View() {
		if (description2View == null) {
			description2View = rootView
					.findViewById(R.id.tv_list_item_description2);
		}

		return description2View;
	}

	public ImageView getIconView() {
		if (iconView == null) {
			iconView = rootView
					.findViewById(R.id.iv_list_item_icon);
		}

		return iconView;
	}

	public ImageView getStaredBadgeView() {
		if (staredBadgeView == null) {
			staredBadgeView = rootView
					.findViewById(R.id.im_stared_badge);
		}

		return staredBadgeView;
	}

	public TextView getTitleView() {
		if (titleView == null) {
			titleView = rootView
					.findViewById(R.id.tv_list_item_title);
		}

		return titleView;
	}

	public TextView getUnreadBadgeView() {
		if (unreadBadgeView == null) {
			unreadBadgeView = rootView
					.findViewById(R.id.tv_unread_badge);
		}

		return unreadBadgeView;
	}

	public int getType() {
		return this.type;
	}
	
}
