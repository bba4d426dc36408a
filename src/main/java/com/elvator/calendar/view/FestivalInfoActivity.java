/*
 * Shows details for one festival, chosen by the "Festival_index" int extra. onCreate resolves the
 * festival and finishes when none matches; otherwise setupItems builds a date item, an intro item
 * and an origin item from FestivalInfo. It then adds the festival's dates in the current, next and
 * previous solar year. buildItem formats each year's dates both as display text and as a spoken
 * detail.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import app.calendar.core.Festival;
import app.calendar.core.LunarDate;
import app.calendar.db.FestivalInfo;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.common.view.ListItem;
import com.elvator.common.view.TextListItem;

import java.util.ArrayList;

public class FestivalInfoActivity extends AbsGesListActivity {
	
	private Festival festival;
	
    /**
     * For the given year, it lists the festival's dates as month, day, weekday and lunar date. The
     * display text joins them with "、", while the detail joins them with the festival_and string
     * and appends festival_is plus the name. For two dates A and B, the text is "A、B" and the
     * detail is tip+A+and+B+is+name. When there are no dates, both text and detail get festival_no
     * plus the name.
     */
    private SpeakItem buildItem(int year,int id,int tip_id){
    	String name = festival.getName(this);
        SpeakItem item = new SpeakItem(id, getString(id));
        LunarDate[] dates = festival.getDates(year);
        String detail = getString(tip_id);
        if(dates.length == 0){
        	item.text = getString(R.string.festival_no) + name;
        	detail += item.text;
        }else{
        	item.text = "";
        	for (int i = 0; i < dates.length; i++) {
        		LunarDate date = dates[i];
			    String lunarDate = DateTextFormatter.getMonthNumberText(this,date)
			    		+ DateTextFormatter.getDayOfMonthText(this,date)
					    	+ DateTextFormatter.getWeekDaySymbol(this,date)
						    	+ "，" +DateTextFormatter.getLunarDateText(this, date);
		    	if(i>0){
		    		item.text += "、";
		    		detail += getString(R.string.festival_and);
		    	}
		    	item.text += lunarDate;
		    	detail += lunarDate;
			}
	        detail += getString(R.string.festival_is);
        	detail += name;
        }
        item.setDetail(new TextListItem(detail));
        return item;
    }
    private void setupItems() {
        items = new ArrayList<ListItem>(6);
        SpeakItem item = new SpeakItem(R.string.festival_date, getString(R.string.festival_date));
        items.add(item);
        SpeakItem item2 = new SpeakItem(R.string.festival_intro, getString(R.string.festival_intro));
        items.add(item2);
        SpeakItem item3 = new SpeakItem(R.string.festival_origin, getString(R.string.festival_origin));
        items.add(item3);
        FestivalInfo info = FestivalInfo.loadById(this,this.festival);
        // Without a FestivalInfo row, the three leading items show only their labels.
        if(info != null){
        	item.text = info.name;
        	
        	// The spoken detail uses the raw intro and origin fields, while the visible text uses
        	// the processed ones.
        	String detail = item2.getLabel() + info.introRaw;
        	item2.setDetail(new TextListItem(detail));
        	item2.text = info.intro;
        	
        	detail = item3.getLabel() + info.originRaw;
        	item3.setDetail(new TextListItem(detail));
        	item3.text = info.origin;
        }
        // Years are counted from today's solar year, not from any selected date; the items appear
        // in the order this year, next year, last year.
        int current_year = LunarDate.now().getSolarYear();
        items.add(buildItem(current_year, R.string.festival_date_t, R.string.festival_this_year));
        items.add(buildItem(current_year+1, R.string.festival_date_n, R.string.festival_next_year));
        items.add(buildItem(current_year-1, R.string.festival_date_l, R.string.festival_last_year));
        this.listView.setItemsData(items);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = this.getIntent().getIntExtra("Festival_index", -1);
        this.festival = Festival.fromCode(index);
        // -1 is the default when the extra is missing. A null festival must finish here, because
        // setupItems dereferences it.
        if(festival == null){
        	this.finish();
        	return;
        }
        this.setHeaderText(festival.getName(this));
        setupItems();
    }
}
