/*
 * Fills list rows from ListItem objects, choosing one of six row layouts for each item.
 * getItemViewType picks a layout index from the item's content (secondary text, badge, icon,
 * description). getItemView then inflates or reuses a row whose ViewHolder records that index, and
 * fills title, description, badge and icon while counting the type number down step by step.
 * applyCustomStyles and restoreStyles form a pair: the first saves the row's earlier text styles
 * in shared fields, and the second puts them back and clears them, so call them in that order on
 * the same row.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.R;
import com.elvator.common.view.ListItem.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends ListAdapterBase {
	/**
	 * Read by every count, id and view lookup; it may be null, in which case getCount reports 0.
	 */
	protected List<? extends ListItem> items = null;
	protected LayoutInflater inflater = null;// 通过LayoutInflater把转换 XML 文件为对应的View对象。
	
	/**
	 * Indexed by the value of getItemViewType: 0 plain, 1 icon, 2 description, 3 icon and
	 * description, 4 the layout with a second description line, 5 the badge layout. The order must
	 * match the numbers used in getItemView.
	 */
	static protected final int[] layoutIds = { R.layout.common_list_item_base,
		R.layout.common_list_item_icon, R.layout.common_list_item_description,
		R.layout.common_list_item_icon_description,
		R.layout.common_list_item_icon_description2,
		R.layout.common_list_item_icon_description_unread_badge	};
	
	private Context context = null;
	/**
	 * Text styles saved by applyCustomStyles for restoreStyles; null when nothing is saved.
	 */
	private TextStyle prevTitleStyle, prevDescStyle;
	
	/**
	 * Each id serves as both id and string resource; -1 marks no icon resource.
	 */
	static private List<ListItem> buildItems(Context context, int[] resIds) {
		ListItem item;
		List<ListItem> items = new ArrayList<ListItem>();
		
		for (int i = 0; i < resIds.length; i++) {
			item = new ListItem(resIds[i], context.getResources().getString(resIds[i]),
					null, -1, null);
			items.add(item);
		}
		
		return items;
	}
	
	public BaseListAdapter(Context context, List<? extends ListItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public BaseListAdapter(Context context, int[] items) {
		this(context, buildItems(context, items));
	}
	
	@Override
	public View getItemView(int position, boolean selected, View view,
			ViewGroup parent, boolean showed) {
		// A position past the end leaves the given view untouched.
		if (getCount() <= position)
			return view;
		
		ListItem item = items.get(position);
		ViewHolder holder = null;
		int type = getItemViewType(position);
		
		// A recycled row is kept only when its holder was built for the same layout index, since
		// the layouts hold different child views; otherwise a fresh row is inflated.
		boolean create = true;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			if (holder.getType() == type)
				create = false;
		}
		
		if (create) {
			view = inflater.inflate(layoutIds[type], parent, false);
			holder = new ViewHolder(view);
			holder.setType(type);
			view.setTag(holder);
		}
		
		view.getLayoutParams().height = item.getItemHeight(context);
		
		Drawable bg = item.getBackground(context);
		if (bg == null)
			bg = ListItem.getDefaultBackground(context);
		view.setBackgroundDrawable(bg);
		
		Object titleText = item.getTitleText();
		holder.getTitleView().setText(titleText.toString());
		
		TextStyle style = item.getTitleStyle(context);
		if (style == null)
			style = ListItem.getDefaultTitleStyle(context);
		applyTextStyle(holder.getTitleView(), style);
		
		// secondary text shown in the second description line
		if (type == 4) {
			// Type 4 rows are taller and carry a second description line. After filling it, type
			// is lowered to 3 so the description and icon steps below run as for an
			// icon-and-description row.
			view.getLayoutParams().height = item
					.getExpandedHeight(context);
			
			holder.getDescription2View()
					.setText(item.getSecondaryText().toString());
			style = item.getDescStyle(context);
			if (style == null)
				style = ListItem.getDefaultDescStyle(context);
			applyTextStyle(holder.getDescription2View(), style);
			
			type = 3;
		}
		
		if (type == 5) {
			ImageView mImage = holder.getStaredBadgeView();
			TextView mTextView = holder.getUnreadBadgeView();
			
			// In multi-select mode only the star badge shows. Otherwise the count badge shows,
			// capped as text at "99+": 150 shows "99+" and 7 shows "7".
			if (item.isMultiSelectable()) {
				mImage.setVisibility(View.VISIBLE);
			} else {
				mImage.setVisibility(View.GONE);
				int count = item.getBadgeCount();
				mTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				mTextView.setText(count > 99 ? "99+" : String.valueOf(count));
				// With no count, the badge shows as an empty marker only when getBadgeState
				// returns TRUE.
				if (count == 0) {
					Boolean state = item.getBadgeState();
					if (state == null || !state)
						mTextView.setVisibility(View.GONE);
					else
						mTextView.setVisibility(View.VISIBLE);
					mTextView.setText("");
					
				}
				style = item.getSubTitleStyle(context);
				if (style == null)
					style = ListItem.getDefaultSubTitleStyle(context);
				applyTextStyle(mTextView, style);
			}
			// Badge rows then fall through as type 3, filling the description and the icon.
			type = 3;
		}
		
		// Type works as a bit pattern: 2 or more means a description, and after subtracting 2 a
		// remaining 1 means an icon. For example, 3 fills the description and drops to 1, and the
		// decrement below leaves 0, so the icon is filled too. A 2 drops to 0 and the decrement
		// gives -1, so there is no icon.
		if (type - 2 >= 0) {
			holder.getDescriptionView().setText(item.getDescription() != null ? item.getDescription().toString() : "");
			style = item.getDescStyle(context);
			if (style == null)
				style = ListItem.getDefaultDescStyle(context);
			applyTextStyle(holder.getDescriptionView(), style);
			type -= 2;
		}
		
		if (--type >= 0) {
			ImageView iconView = holder.getIconView();
			Drawable icon;
			// A multi-selected item shows the selection drawable in place of its own icon. Without
			// a drawable the item's resource id is tried, and a missing resource such as -1 leaves
			// the earlier image in place.
			if (item.isMultiSelected())
				icon = context.getResources()
						.getDrawable(R.drawable.multi_selected);
			else
				icon = item.getIcon(context);
			if (icon == null) {
				try {
					icon = context.getResources().getDrawable(
							item.getIconResId());
				} catch (Resources.NotFoundException e) {
					// Ignore
				}
			}
			if (icon != null)
				iconView.setImageDrawable(icon);
			Rect iconBounds = item.getIconBounds(context);
			if (iconBounds == null)
				iconBounds = ListItem.getDefaultIconBounds(context);
			
			// The icon view is sized from the item's bounds or from the shared default square.
			ViewGroup.LayoutParams params = iconView.getLayoutParams();
			params.width = iconBounds.width();
			params.height = iconBounds.height();
		}
		
		return view;
	}
	
	/**
	 * Returns the view's style before the change (pixel size and default color) so the caller can
	 * put it back. Returns null and changes nothing when either argument is null.
	 */
	public TextStyle applyTextStyle(TextView view, TextStyle style) {
		if (view == null || style == null)
			return null;
		
		float size = view.getTextSize();
		int color = view.getTextColors().getDefaultColor();
		TextStyle result = new TextStyle(size, color);
		
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.size);
		view.setTextColor(style.color);
		
		return result;
	}
	
	@Override
	public void applyCustomStyles(Context context, int position, View view) {
		if (view != null) {
			// Saves the old title and description styles; the second description line is later
			// restored from the same saved description style. ListItem has no custom styles by
			// default, so by default nothing changes and the saved styles are null.
			ViewHolder holder = (ViewHolder) view.getTag();
			
			ListItem item = items.get(position);
			TextStyle style = item.getCustomTitleStyle(context);
			prevTitleStyle = applyTextStyle(holder.getTitleView(), style);
			
			prevDescStyle = applyTextStyle(holder.getDescriptionView(), item.getCustomDescStyle(context));
			applyTextStyle(holder.getDescription2View(), item.getCustomDescStyle(context));
		}
	}
	
	@Override
	public void restoreStyles(Context context, int position, View view) {
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			
			// applyTextStyle skips null saved styles, so a restore without an earlier apply
			// changes nothing.
			applyTextStyle(holder.getTitleView(), prevTitleStyle);
			applyTextStyle(holder.getDescriptionView(), prevDescStyle);
			applyTextStyle(holder.getDescription2View(), prevDescStyle);
		}
		prevTitleStyle = prevDescStyle = null;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public BaseListItem getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// -1 when the position is past the end or holds null.
		long itemId = -1;
		if (getCount() > position && items.get(position) != null) {
			itemId = items.get(position).id;
		}
		return itemId;
	}
	
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// A position past the end reports type 4.
		if (position >= items.size()) {
			return 4;
		}
		int type = 0;
		ListItem item = items.get(position);

			 // Non-empty secondary text wins and gives type 4. Otherwise badge data or
			 // multi-select mode gives 5. Failing those, an icon adds 1 and a non-empty
			 // description adds 2, so an item with both is type 3.
			 if (item.getSecondaryText() == null || item.getSecondaryText().toString().length() == 0) {
		if (item.getBadgeCount() > 0 || item.getBadgeState() != null || item.isMultiSelectable()) {
			type = 5;
		} else {
			
			if (item.getIcon(context) != null
					|| item.getIconResId() != -1) {
				type++;
			}
			
			if (item.getDescription() != null
					&& item.getDescription().toString().isEmpty() != true) {
				type++;
				type++;
			}
		}
		} else {
			type = 4;
		}
		
		return type;
	}
	
}
