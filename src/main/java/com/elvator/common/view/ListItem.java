/*
 * Data for one list row: title, description, optional secondary text, icon, badge and flags, plus
 * the text spoken for it. BaseListAdapter reads it to choose and fill row layouts. The static
 * default styles and background are built from resources on first request and cached for all
 * items. Their colors depend on ListTouchFormActivity.currentTheme at that moment, so
 * clearStyleCache must be called after the theme changes before new defaults appear. Subclasses
 * override getters such as getBadgeState, isMultiSelectable, getTitleStyle or the custom style
 * methods to change how the row is drawn.
 */
package com.elvator.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.R;
import com.elvator.common.ItemOptions;

public class ListItem extends BaseListItem {
	/**
	 * Shared by all items and null until first requested. It stays null if the theme is neither
	 * known value, in which case the adapter applies no title style.
	 */
	private static TextStyle defaultTitleStyle;
	private static TextStyle defaultSubTitleStyle;
	private static TextStyle defaultDescStyle;
	private static Drawable defaultBackground;
	private static Rect defaultIconBounds;
	public static final int unreadBadgeRes = R.drawable.ind_unread;
	/**
	 * Returned by BaseListAdapter.getItemId, and used as the string resource when items are built
	 * from resource ids.
	 */
	public int id;
	/**
	 * The displayed title and the first part of the spoken text.
	 */
	public String text = null;
	public String description = null;
	/**
	 * The title as given; callers may then replace text with the row's value.
	 */
	private String label = null;
	private Object secondaryText = null;
	private int iconResId = -1;
	private Drawable icon = null;
	private boolean focusable = false;
	private boolean visible = true;
	private boolean enabled = false;
	private boolean selected = false;
	private boolean expandable = false;
	private boolean actionable = false;
	private boolean multiSelected = false;
	private int badgeCount = 0;
	/**
	 * When set, SpeakItem speaks its text instead of the item's own.
	 */
	protected SpeakTextProvider speakTextProvider = null;
	/**
	 * Source of the text returned by getDetail.
	 */
	private TextListItem detail = null;

	public interface SpeakTextProvider {
		String getText();
	}

	/**
	 * 字体样式：字号与颜色
	 */
	public static class TextStyle {
		protected float size;
		protected int color;
		
		public TextStyle(float size, int color) {
			this.size = size;
			this.color = color;
		}
	}

	/**
	 * 说明：获取默认的标题样式
	 */
	public static TextStyle getDefaultTitleStyle(Context context) {
		// Size comes from a dimension in pixels and color from the current theme. Later theme
		// changes have no effect until clearStyleCache is called.
		if (defaultTitleStyle == null) {
			if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL){
				defaultTitleStyle = new TextStyle(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_title_size_normal), context.getResources().getColor(R.color.common_list_item_title_color_normal));
			} else if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL_2){
				defaultTitleStyle = new TextStyle(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_title_size_normal), context.getResources().getColor(R.color.common_list_item_title_color_normal_2));
			}
		}
		
		return defaultTitleStyle;
	}
	
	/**
	 * The sub-title style reuses the title size with the description color; BaseListAdapter
	 * applies it to the unread badge text.
	 */
	public static TextStyle getDefaultSubTitleStyle(Context context) {
		if (defaultSubTitleStyle == null) {
			if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL){
				defaultSubTitleStyle = new TextStyle(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_title_size_normal), context.getResources().getColor(R.color.common_list_item_des_color_normal));
			} else if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL_2){
				defaultSubTitleStyle = new TextStyle(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_title_size_normal), context.getResources().getColor(R.color.common_list_item_des_color_normal_2));
			}
		}
		
		return defaultSubTitleStyle;
	}

	/**
	 * 说明：获取默认的描述样式
	 */
	public static TextStyle getDefaultDescStyle(Context context) {
		if (defaultDescStyle == null) {
			if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL){
				defaultDescStyle = new TextStyle(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_des_size_normal), context.getResources().getColor(R.color.common_list_item_des_color_normal));
			} else if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL_2){
				defaultDescStyle = new TextStyle(context.getResources().getDimensionPixelSize(R.dimen.common_list_item_des_size_normal), context.getResources().getColor(R.color.common_list_item_des_color_normal_2));
			}
		}
		
		return defaultDescStyle;
	}

	/**
	 * 说明：如果没有背景，默认背景
	 */
	public static Drawable getDefaultBackground(Context context) {
		if (defaultBackground == null) {
			if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL){
				defaultBackground = new ColorDrawable(context.getResources()
						.getColor(R.color.common_list_item_bg_normal));
			} else if (ListTouchFormActivity.currentTheme==ListTouchFormActivity.THEME_NORMAL_2){
				defaultBackground = new ColorDrawable(context.getResources()
						.getColor(R.color.common_list_item_bg_normal_2));
			}
		}
		
		return defaultBackground;
	}

	public ListItem() {
	}
	
	/**
	 * An item with no description ("", which SpeakItem tests with ==).
	 */
	public ListItem(int id, String text) {
		this(id, text, "");
	}

	public ListItem(int id, String text, String description) {
		this(id, text, description, -1, null);
	}

	/**
	 * An iconResId of -1 means no icon resource, which getItemViewType reads as no icon.
	 */
	public ListItem(int itemId, Object title, Object description, int iconResId, Drawable icon) {
		this(itemId, title, description, iconResId, icon, null);
	}

	public ListItem(int itemId, Object title, Object description, int iconResId, Drawable icon, ItemOptions options) {
		super(options);
		this.id = itemId;
		setTitle(title);
		// The description is stored in its string form; null stays null.
		this.description = description != null ? description.toString() : null;
		this.iconResId = iconResId;
		this.icon = icon;
	}
	
	public void setTitle(Object title) {
		// A null title becomes "", and label keeps this same value.
		this.text = title != null ?  title.toString() : "";
		label = text;
	}
	
	public String getLabel() {
		return label;
	}

	public void setDetail(TextListItem detail) {
		this.detail = detail;
	}

	/**
	 * Spoken when the selection moves onto the item: its text, then its description where set.
	 */
	protected String getSpeakText() {
		// For example, text "Hall" and description "Open" give "Hall,Open"; a null or empty
		// description gives just "Hall".
		return description == null || description.isEmpty() ? text : text + "," + description;
	}

	/**
	 * Spoken when a click on the item is left to the list; null when the item has none.
	 */
	protected String getDetail() {
		return detail != null ? detail.text : null;
	}

	/**
	 * The detail as it is spoken; called only when getDetail() is not null.
	 */
	public String getSpeakDescription(Context context) {
		return getDetail();
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
	}
	
	public Object getDescription() {
		return description;
	}
	
	@Override
	protected String getItemText(Context context) {
		Object title = getTitleText();
		Object description = getDescription();
		
		// Unlike getSpeakText, this always adds the comma: a null description gives "Hall,".
		return title.toString() + "," + (description != null ? description : "");
	}
	
	public void setActionable(boolean actionable) {
		this.actionable = actionable;
	}
	
	/**
	 * A subclass may return its own drawable; a null return makes the adapter use the default.
	 */
	public Drawable getBackground(Context context) {
		return getDefaultBackground(context);
	}
	
	public Object getSecondaryText() {
		return secondaryText;
	}
	
	public int getIconResId() {
		return iconResId;
	}
	
	public Drawable getIcon(Context context) {
		return icon;
	}
	
	public Object getTitleObject() {
		return text;
	}
	
	public TextStyle getDescStyle(Context context) {
		return getDefaultDescStyle(context);
	}
	
	public Object getTitleText() {
		Object title = getTitleObject();
		
		return title != null ? title : "";
	}
	
	public Rect getIconBounds(Context context) {
		return getDefaultIconBounds(context);
	}
	
	public int getBadgeCount() {
		return badgeCount;
	}
	
	public int getItemHeight(Context context) {
		return getDefaultItemHeight(context);
	}
	
	/**
	 * Height the adapter uses in place of getItemHeight for rows with secondary text.
	 */
	public int getExpandedHeight(Context context){
		int expandedHeight = context.getResources()
				.getDimensionPixelSize(R.dimen.common_list_item_height2);

		return expandedHeight;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Null means no custom style, and applyCustomStyles then leaves the row as it is.
	 */
	public TextStyle getCustomDescStyle(Context context) {
		return null;
	}
	
	/**
	 * isExpandable and isExpanded both read the same flag set by setExpandable.
	 */
	public boolean isExpandable() {
		return isExpanded();
	}
	
	public TextStyle getCustomTitleStyle(Context context) {
		return null;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public TextStyle getTitleStyle(Context context) {
		return getDefaultTitleStyle(context);
	}

	public boolean isSelected() {
		return selected;
	}
	
	public TextStyle getSubTitleStyle(Context context) {
		return ListItem.getDefaultSubTitleStyle(context);
	}
	
	public boolean isMultiSelected() {
		return multiSelected;
	}
	
	/**
	 * Null means no badge state. A subclass returning TRUE or FALSE puts the item into the badge
	 * layout even without a count, provided it has no secondary text.
	 */
	public Boolean getBadgeState() {
		return null;
	}
	
	public boolean isExpanded() {
		return expandable;
	}
	
	public boolean isActionable() {
		// A multi-selected item always counts as actionable.
		return actionable || multiSelected;
	}
	
	/**
	 * Returning true puts an item without secondary text into the badge layout with the star badge
	 * shown.
	 */
	public boolean isMultiSelectable() {
		return false;
	}
	
	public boolean isFocusable() {
		return focusable;
	}

	public static int getDefaultItemHeight(Context context) {
		return context.getResources()
				.getDimensionPixelSize(R.dimen.common_list_item_height);
	}

	public static Rect getDefaultIconBounds(Context context) {
		// A square of common_list_icon_size pixels, built once; it does not depend on the theme.
		if (defaultIconBounds == null) {
			int size = context.getResources()
					.getDimensionPixelSize(R.dimen.common_list_icon_size);
			defaultIconBounds = new Rect(0, 0, size, size);
		}

		return defaultIconBounds;
	}

	/**
	 * Icon bounds are kept because they do not depend on the theme.
	 */
	public static void clearStyleCache() {
		defaultTitleStyle = null;
		defaultSubTitleStyle = null;
		defaultDescStyle = null;
		defaultBackground = null;
	}
}
