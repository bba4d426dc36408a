/*
 * Lists either festivals or commemoration days from FestivalDatabase and shows the detail of the
 * chosen entry. The boolean "festival" extra, which defaults to true, picks both the mode and the
 * table. onCreate enters a callback that lists id and name rows. Clicking a row calls loadDetail,
 * which enters a second callback that reads that row by id. Every detail view ends with the dates
 * for the current, next and previous year, computed from the row's stored FestivalRule ordinal and
 * parameter.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.calendar.core.FestivalRule;
import app.calendar.core.LunarDate;
import app.calendar.db.FestivalDatabase;
import app.debug.DebugLog;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.common.view.BaseListItem;
import com.elvator.common.view.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListItemCallback;

import java.util.List;

public class FestivalListActivity extends CommonListActivity {

	/**
	 * Read from the Intent in onCreate; it selects the table, the prompt strings and the column
	 * layout.
	 */
	private boolean festivalMode;
	/**
	 * Always one of two fixed table names chosen in onCreate.
	 */
	private String tableName;
	
	/**
	 * Gets the dates from rule.toDates(year, ruleParam). The display text joins them with "、". The
	 * detail starts with the tip string, joins the dates with festival_and, and ends with
	 * festival_is plus the name. With no dates, both get festival_no plus the name.
	 */
	private ListItem buildFestivalItem(int year,int id,int tip_id,String name,FestivalRule rule,int ruleParam){
        LunarDate[] dates = rule.toDates(year, ruleParam);
        StringBuilder detailText = new StringBuilder(getString(tip_id));
        StringBuilder datesText=new StringBuilder();
        if(dates.length == 0){
        	datesText.append(getString(R.string.festival_no));
        	datesText.append(name);
        	detailText.append(datesText);
        }else{
        	for (int i = 0; i < dates.length; i++) {
        		LunarDate date = dates[i];
			    String lunarDate = DateTextFormatter.getMonthNumberText(this,date)
			    		+ DateTextFormatter.getDayOfMonthText(this,date)
					    	+ DateTextFormatter.getWeekDaySymbol(this,date)
						    	+ "，" +DateTextFormatter.getLunarDateText(this, date);
		    	if(i>0){
		    		datesText.append( "、");
		    		detailText.append(getString(R.string.festival_and));
		    	}
		    	datesText.append(lunarDate);
		    	detailText.append(lunarDate);
			}
	        detailText.append(getString(R.string.festival_is));
	        detailText.append(name);
        }
        final String detail=detailText.toString();
        // detail is final so the anonymous subclass can capture it.
        return new ListItem(id, getString(id), datesText.toString()){
			@Override
			protected String getDetail() {
				return detail;
			}
        };
    }

	/**
	 * The mode travels in the "festival" extra that onCreate reads.
	 */
	public static void start(Activity activity, boolean festivalMode) {
		Intent intent = new Intent(activity,
				FestivalListActivity.class);
		intent.putExtra("festival", festivalMode);
		activity.startActivity(intent);
	}

	/**
	 * id is final so the anonymous callback can capture it.
	 */
	private void loadDetail(final int id) {
		enter(new ListItemCallback(this) {

			@Override
			public String getPromptText() {
				return getString(festivalMode ? R.string.festival_info_s
						: R.string.commemoration_info_s);
			}

			@Override
			public void fillListView(List<BaseListItem> items) {

				SQLiteDatabase db = FestivalDatabase.getInstance(activity)
						.getReadableDatabase();
				// The table name is concatenated from the fixed field, while the id is bound as a
				// query parameter.
				Cursor cursor = db.rawQuery("SELECT * FROM " + tableName
						+ " WHERE id = ?", new String[] { String.valueOf(id) });
				// Only the first matching row is read.
				cursor.moveToNext();
				String festival_name=cursor.getString(1);
				String festival_date=cursor.getString(2);
				String festival_intro = null;
				String festival_origin = null;
				String festival_mores = null;
				int rule_ord;
				int rule_param;
				// Column positions differ by mode. The festival table has an intro column at index
				// 3, which shifts origin, mores and the two rule columns one place to the right
				// compared with the commemoration table.
				if (festivalMode) {
					festival_intro=cursor.getString(3);
					festival_origin=cursor.getString(4);
					festival_mores=cursor.getString(5);
					rule_ord=cursor.getInt(6);
					rule_param=cursor.getInt(7);
				} else {
					festival_origin=cursor.getString(3);
					festival_mores=cursor.getString(4);
					rule_ord=cursor.getInt(5);
					rule_param=cursor.getInt(6);
				}
				
				for (int i = 0; i < cursor.getColumnCount(); i++) 
				{
					// Logs every column of the row as index, name and value.
					DebugLog.log("Util_", i+":"+cursor.getColumnName(i)+":"+cursor.getString(i));
				}
				// The stored rule_ord is used as an index into FestivalRule.values(), so it must
				// match the enum's declaration order.
				FestivalRule rule=FestivalRule.values()[rule_ord];
				// The cursor and database are closed before the items are built, which is fine
				// because every value has already been copied into locals.
				cursor.close();
				db.close();
				
				// 添加日期项
				items.add(new ListItem(R.string.festival_date,
						getString(R.string.festival_date), festival_date));

				// 添加其他项
				if (festivalMode) {
					items.add(new ListItem(R.string.festival_intro,
							getString(R.string.festival_intro), festival_intro));
					items.add(new ListItem(R.string.festival_origin,
							getString(R.string.festival_origin),
							festival_origin));
					items.add(new ListItem(R.string.festival_mores,
							getString(R.string.festival_mores),
							festival_mores));
				} else {
					items.add(new ListItem(R.string.commemoration_origin,
							getString(R.string.commemoration_origin),
					festival_origin));
					items.add(new ListItem(R.string.festival_mores,
							getString(R.string.festival_mores),
							festival_mores));
				}

				// Dates are given for this year, next year and last year, counted from today's
				// solar year.
				int current_year = LunarDate.now().getSolarYear();
		        items.add(buildFestivalItem(current_year, R.string.festival_date_t, R.string.festival_this_year,festival_name,rule,rule_param));
		        items.add(buildFestivalItem(current_year+1, R.string.festival_date_n, R.string.festival_next_year,festival_name,rule,rule_param));
		        items.add(buildFestivalItem(current_year-1, R.string.festival_date_l, R.string.festival_last_year,festival_name,rule,rule_param));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is missing, the activity defaults to festival mode.
		festivalMode = this.getIntent().getBooleanExtra("festival", true);
		tableName = festivalMode ? "festival" :"commemoration_day";
		enter(new ListItemCallback(this) {

			@Override
			public String getPromptText() {
				return getString(festivalMode ? R.string.festival_s
						: R.string.commemoration_s);
			}

			@Override
			public void fillListView(List<BaseListItem> items) {
				SQLiteDatabase db = FestivalDatabase.getInstance(activity)
						.getReadableDatabase();
				// All rows of the table are loaded; each row's id becomes the list item id that
				// onItemClick passes to loadDetail.
				Cursor cursor = db.rawQuery("SELECT id,name FROM "
						+ tableName, new String[0]);

				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					String name = cursor.getString(1);
					items.add(new ListItem(id, name));
				}

				cursor.close();
				db.close();
			}

			@Override
			public void onItemClick(ListItem item) {
				int id = item.id;
				loadDetail(id);
			}
		});
		
	}
}
