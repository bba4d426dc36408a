/*
 * Lets the user pick a Gregorian year, month, day and hour one field at a time, editing targetDate
 * inherited from AbsDateSelectorActivity. onIndexChanged sets the picker's range and step sizes
 * for the selected field (0 year, 1 month, 2 day, 3 hour). onValueSet shifts targetDate by the
 * difference between the picked value and the current one, then clears the cached speech and
 * refreshes the views. getResultSpeech builds the spoken description, including the distance in
 * days from originDate, and caches it until the next change.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;

public class GregDateSelectorActivity extends AbsDateSelectorActivity {
    
    /**
     * Null means the spoken description must be rebuilt.
     */
    private String cachedDescription;
    
    @Override
    protected void onValueSet(int index,int value){
	    switch(index){
	        case 0:targetDate.addYears(value - targetDate.getSolarYear());break;
	        // The picker shows months from 1, while getSolarMonth is zero-based, hence the -1. For
	        // example, picking 3 while the month index is 0 gives addMonths(2).
	        case 1:targetDate.addMonths(value - targetDate.getSolarMonth() - 1);break;
	        case 2:targetDate.addDays(value  - targetDate.getSolarDay());break;
	        case 3:targetDate.addHours(value  - targetDate.getHour());break;
	        // Unknown indexes return early, leaving the cache and the views untouched.
	        default:return;
        }
        // Clears the cache so getResultSpeech rebuilds the description for the new date.
        cachedDescription = null;
		refreshViews();
    }
    
    @Override
    protected void onIndexChanged(int index){
        int size=0,min=0,value=0;
        int step = 10;
        int pgstep = 25;
    	switch(index){
    	    // size is the number of values starting at min: years 1900 to 2050, months 1 to 12,
    	    // hours 0 to 23. step and pgstep are the small and large jumps.
    	    case 0:min=1900;size=151;value=targetDate.getSolarYear();step=10;pgstep=25;break;
    	    case 1:min=1;size=12;value=targetDate.getSolarMonth()+1;step=3;pgstep=5;break;
    	    // The day range depends on the current year and month, so it is recomputed each time
    	    // the day field is selected.
    	    case 2:min=1;size=LunarDate.daysInMonth(targetDate.getSolarYear(), targetDate.getSolarMonth());
    	    	value=targetDate.getSolarDay();step=5;pgstep=10;break;
    	    case 3:min=0;size=24;value = targetDate.getHour();step=3;pgstep=5;break;
    	}
    	picker.setRangeWithSteps(min, size, value, step, pgstep);
    }
    
    @Override
    protected String getResultSpeech() {
    	if(cachedDescription == null){
    		String pattern = getString(R.string.date_selector_date_gre_info_speak);
            String date = DateTextFormatter.getFullDateSpeechWithFestival(this, targetDate);
            int gap = targetDate.daysSince(originDate);
        	// Math.abs drops the direction, so a gap of -5 and a gap of 5 are both spoken as 5.
        	cachedDescription = String.format(pattern, date, Math.abs(gap));
    	}
		return cachedDescription;
	}
    @Override
    protected String getDayText()   {String str="0" + targetDate.getSolarDay(); return str.substring(str.length()-2);}
    @Override
	protected String getHourText()  {String str="0" + targetDate.getHour();     return str.substring(str.length()-2);}
    @Override
    protected String getMonthText() {String str="0" + (targetDate.getSolarMonth()+1); return str.substring(str.length()-2);}
    @Override
	protected String getYearText()  {return "" + targetDate.getSolarYear();}
    @Override
    protected String getResultText(){
        // The result line shows the lunar date that corresponds to the chosen Gregorian date.
        return DateTextFormatter.getLunarDateText(this, targetDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.gre_date_query_head);
    }
}
