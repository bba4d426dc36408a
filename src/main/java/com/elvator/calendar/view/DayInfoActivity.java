/*
 * Builds a spoken list screen for one calendar day. It covers the Gregorian and lunar date, the
 * almanac's suitable and avoid entries, the mansion star, the constellation, today's festivals,
 * the nearest festivals and the nearest solar terms, and ends with collection and share actions.
 * The date travels through the application object: start stores it with setArgs, and onCreate
 * reads getArgs()[0] before setupItems builds the items. onItemTouched switches on each item's id,
 * which is a string resource id. Depending on the item, it opens a detail screen, passing the
 * index kept in the item's extra, or it assembles a share text and opens a chooser.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.calendar.core.Constellation;
import app.calendar.core.Festival;
import app.calendar.core.LunarDate;
import app.calendar.core.Mansion;
import app.calendar.core.SolarTerm;
import app.calendar.db.Almanac;
import app.calendar.db.HistoricalEvent;
import app.calendar.db.StarInfo;
import app.calendar.core.util.SpeechText;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.view.ListItem;
import com.elvator.common.SpeechManager;
import com.elvator.common.view.TextListItem;

import java.util.ArrayList;

public class DayInfoActivity extends AbsGesListActivity {

    /**
     * Set once in onCreate; both setupItems and onItemTouched read it.
     */
    private LunarDate date;
    /**
     * Only tested in the history case: when null, a no-event message is spoken instead of opening
     * HistoricalEventInfoActivity.
     */
    private HistoricalEvent[] historicalEvents;
    
    /**
     * Produces an optional solar-term part and then one part per festival on the date, each with
     * its own label, joined by commas. It returns an empty string when there is nothing to say,
     * which the share path uses to omit the line. For example, a term plus two festivals gives
     * three parts separated by two commas.
     */
    private String describeDay(Context context,LunarDate date){
    	String description = "";
    	SolarTerm solarTerm = SolarTerm.termOnDay(date);
    	if(solarTerm != null && solarTerm.index != 6){
    		description += "" + getString(R.string.solar_terms_today) + solarTerm.getName(context);
    	}
    	Festival[] festivals = Festival.getFestivalsOn(date);
		for (int i = 0; i < festivals.length; ++i) {
			// A comma is added only when text already precedes it, so there is no leading comma
			// whether or not a term part was written.
			if(description.length()>0){description += ",";}
			description += "" +  getString(R.string.festivals_today) + festivals[i].getName(context);
		}
    	return description;
    }
    /**
     * Joins the names with commas; an empty array yields an empty string, which callers test to
     * drop the whole phrase.
     */
    private String describeFestivals(Festival[] festivals){
    	String description = "";
    	for (int i = 0; i < festivals.length; ++i) {
    		if(i > 0){description += ",";}
			description += "" + festivals[i].getName(this);
		}
    	return description;
    }

    /**
     * The Intent carries no extras; the date goes through MyApplication args instead, which is
     * where onCreate looks for it.
     */
    public static void start(Activity activity,LunarDate date){
    	Intent intent = new Intent(activity,DayInfoActivity.class);
    	MyApplication app = (MyApplication)activity.getApplicationContext();
    	app.setArgs(date);
    	activity.startActivity(intent);
    }
    /**
     * Items are added in a fixed order, and onItemTouched looks them up by list position, so the
     * two must stay in step.
     */
    private void setupItems() {
        items = new ArrayList<ListItem>(10);
        {
        	String gregorianText = DateTextFormatter.getGregorianDateWithWeek(this, date);
            String lunarText = DateTextFormatter.getLunarDateWithHtText(this, date);
            // Id 0 matches no case in onItemTouched, so touching this item returns false.
            SpeakItem item = new SpeakItem(0, gregorianText);
            item.text = lunarText;
	    	String detail = DateTextFormatter.getFullDateSpeech(this,date);
	    	item.setDetail(new TextListItem(detail));
          	items.add(item);
        }
        {
	        SpeakItem suitItem = new SpeakItem(R.string.day_info_suit, getString(R.string.day_info_suit));
            SpeakItem avoidItem = new SpeakItem(R.string.day_info_avoid, getString(R.string.day_info_avoid));
	        // When no almanac row exists for the date, both entries show the no-data text instead.
	        Almanac almanac = Almanac.loadByDate(this,date);
	        if(almanac != null){
	        	suitItem.text = almanac.suit;
	            avoidItem.text = almanac.avoid;
	        }else{
	        	suitItem.text = getString(R.string.no_data);
	        	avoidItem.text = getString(R.string.no_data);
	        }
	        items.add(suitItem);
	        items.add(avoidItem);
        }
        {
	        int mansionIndex = Mansion.mansionOf(this,date);
	        StarInfo starInfo = StarInfo.loadById(this,mansionIndex);
	        SpeakItem item =  new SpeakItem(R.string.day_info_28stars, getString(R.string.day_info_28stars));
	        item.text = starInfo.name + starInfo.luck;
	        // The mansion index is kept in extra, and onItemTouched passes it to
	        // The28starsInfoActivity.
	        item.extra = mansionIndex;
	        items.add(item);
        }
        {
        	Constellation constellation = Constellation.ofDate(date);
        	SpeakItem item = new SpeakItem(R.string.day_info_constellation,getString(R.string.day_info_constellation));
            item.text = constellation.getName(this);
            // Casting to int makes the boxed extra an Integer, which onItemTouched casts back with
            // (Integer).
            item.extra = (int)constellation.index;
          items.add(item);
        }
        {
            String festivalText = DateTextFormatter.getFestivalText(this, date);
            // An empty festival text is replaced by the "no festival" string, so the item never
            // shows blank text.
            if(festivalText.length() == 0){festivalText = getString(R.string.day_info_festival_no);}
            SpeakItem item = new SpeakItem(R.string.day_info_festival_t, getString(R.string.day_info_festival_t));
            item.text = festivalText;
	    	// The spoken detail is the label followed by the speech form of the visible text.
	    	String detail = item.getLabel() + "," + SpeechText.toSpeech(this,festivalText);
	    	item.setDetail(new TextListItem(detail));
	       items.add(item);
        }
        {
            SpeakItem item = new SpeakItem(R.string.day_info_festival_nl, getString(R.string.day_info_festival_nl));
            ArrayList<Festival> fes = new ArrayList<Festival>(2);
            // matchNext fills fes and returns the day count that is formatted next to the names.
            int days = Festival.matchNext(date, fes);
            String nextFestivals = describeFestivals(fes.toArray(new Festival[0]));
            // The day count is attached only when at least one name was produced; otherwise the
            // phrase stays empty.
            if(nextFestivals.length()>0){
            	nextFestivals = String.format(getString(R.string.day_info_festival_n_interval), nextFestivals, days);
            }
            days = Festival.matchPrevious(date, fes);
            String previousFestivals = describeFestivals(fes.toArray(new Festival[0]));
            if(previousFestivals.length()>0){
            	previousFestivals = String.format(getString(R.string.day_info_festival_l_interval), previousFestivals, days);
            }
            // With both phrases, the combined format is used; otherwise plain concatenation works
            // because the missing phrase is an empty string.
            if(nextFestivals.length()>0 && previousFestivals.length()>0){
            	item.text = String.format(getString(R.string.day_info_festival_nl_des),nextFestivals,previousFestivals);
            }else{
            	item.text = nextFestivals + previousFestivals;
            }
            String intervalspeech = null,naheadSpeech = null,lastSpeech = null;
            naheadSpeech = SpeechText.toSpeech(this,nextFestivals);
            lastSpeech = SpeechText.toSpeech(this,previousFestivals);
            // The spoken detail is always formatted with both parts, even if one of them is empty.
            intervalspeech = String.format(getString(R.string.day_info_festival_nl_speak), item.getLabel(),naheadSpeech,lastSpeech);
  	    	item.setDetail(new TextListItem(intervalspeech));
  		    items.add(item);
        }
        {
        	String des = "";
            String termPartFormat = getString(R.string.day_info_solar_term_nl_des_part);
            String prevDes = "",nextDes = "",nextSpeech = "",prevSpeech = "";
            SpeakItem item = new SpeakItem(R.string.day_info_solar_term_nl, getString(R.string.day_info_solar_term_nl));
            SolarTerm term = SolarTerm.nextTermOf(date);
            String name = term.getName(this);
            int year = date.getSolarYear();
        	// Terms run about two per zero-based month, so a next-term index below month*2 means
        	// it has wrapped into next year. For example, in December (month 11) a next term with
        	// index 0 gives 0 < 22, so year+1 is used. A term with index 22 is not below 22, so
        	// the current year is kept.
        	LunarDate solarDate = term.toDate((term.index < date.getSolarMonth()*2) ? (year+1):year);
        	// If toDate returns null, the next-term part stays empty and drops out of the
        	// concatenation below.
        	if(solarDate != null){
        		String solarDes = DateTextFormatter.getGregorianDateText(this, solarDate);
        		String timeDes = DateTextFormatter.getTimeText(this, solarDate);
        		nextDes = String.format(termPartFormat,name,solarDes,timeDes);
        		int gap = solarDate.daysSince(date);
        		String pattern = getString(R.string.full_date_speak_str);
                String fullDate = String.format(pattern, DateTextFormatter.getGregorianDateSpeech(this,solarDate) +DateTextFormatter.getTimeSpeech(this, solarDate), DateTextFormatter.getLunarDateSpeech(this, solarDate));
        		nextSpeech = String.format(getString(R.string.day_info_solar_term_n_des_speak), name, gap, fullDate);
        	}
            term = SolarTerm.termOf(date);
            name = term.getName(this);
            year = date.getSolarYear();
            // Mirror of the next-term rule: a current-term index above month*2+1 belongs to last
            // year. For example, in January (month 0) an index of 23 gives 23 > 1, so year-1 is
            // used.
            solarDate = term.toDate((term.index  > date.getSolarMonth()*2+1) ? (year-1):year);
            if(solarDate != null){
        		String solarDes =  DateTextFormatter.getGregorianDateText(this, solarDate);
        		String timeDes = DateTextFormatter.getTimeText(this, solarDate);
        		prevDes = String.format(termPartFormat,name,solarDes,timeDes);
        		// The sign is flipped compared with the next-term gap, because this term lies on
        		// or before date.
        		int gap = -solarDate.daysSince(date);
        		String pattern = getString(R.string.full_date_speak_str);
                String fullDate = String.format(pattern,DateTextFormatter.getGregorianDateSpeech(this,solarDate)+DateTextFormatter.getTimeSpeech(this, solarDate),DateTextFormatter.getLunarDateSpeech(this, solarDate));
        		prevSpeech = String.format(getString(R.string.day_info_solar_term_l_des_speak), name, gap, fullDate);
            }
            if(nextDes.length()>0 && prevDes.length()>0){
        		des = String.format(getString(R.string.day_info_solar_term_nl_des),nextDes,prevDes);
        	}else{
        		des =  nextDes + prevDes;
        	}
            item.text = des;
            // The detail speech always receives both the next and previous parts, which may be
            // empty.
            des = String.format(getString(R.string.day_info_solar_term_nl_speak), item.getLabel(), nextSpeech, prevSpeech);
            item.setDetail(new TextListItem(des));
            items.add(item);
        }
        // These two action items carry no text; their ids are handled in onItemTouched.
        items.add(new SpeakItem(R.string.add_collection,getString(R.string.add_collection)));
        items.add(new SpeakItem(R.string.share_data,getString(R.string.share_data)));

        this.listView.setItemsData(items);
	}
    @Override
    public boolean onItemTouched(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly, which relies on the list view showing items in
        // insertion order.
        SpeakItem item = (SpeakItem) items.get(position);
        Intent intent;
        switch (item.id) {
        case R.string.day_info_hostory:
        	// This case returns true without reaching the shared startActivity below.
        	if(historicalEvents != null){
        		HistoricalEventInfoActivity.start(this,date,historicalEvents);
        	}else{
        		SpeechManager.getInstance().speak(getString(R.string.day_info_hostory_no_event));
        	}
        	return true;
        case R.string.day_info_28stars:
        	intent = new Intent(this,The28starsInfoActivity.class);
        	intent.putExtra("The_stars_index", (Integer)item.extra);
        	break;
        case R.string.day_info_constellation:
        	intent = new Intent(this,ConstellationInfoActivity.class);
        	intent.putExtra("Constellation_index", (Integer) item.extra);
        	break;
        case R.string.add_collection:
            intent = new Intent(this,InputActivity.class);
        	break;
        case R.string.share_data:
            // The share text is assembled from the date lines, the holiday line (only when
            // describeDay is non-empty), the almanac entries and the mansion star info, with each
            // part ending in a line break.
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.date)).append(DateTextFormatter.getGregorianDateWithWeek(this, date)).append("。\n");
            sb.append(getString(R.string.lunar_calendar)).append(DateTextFormatter.getLunarDateWithHtText(this, date)).append("。\n");
            String holiday = describeDay(this, date);
            if(holiday.length()!=0){
	            sb.append(holiday);
	            sb.append("。\n");
            }
            Almanac almanac = Almanac.loadByDate(this,date);
	        if(almanac != null){
	        	sb.append(getString(R.string.huang_liyi)).append(almanac.suit).append("。\n");
	            sb.append(getString(R.string.huang_li_ji)).append(almanac.avoid).append("。\n");
	        }else{
	        	sb.append(getString(R.string.huang_liyi)).append(getString(R.string.no_data)).append("。\n");
	            sb.append(getString(R.string.huang_li_ji)).append(getString(R.string.no_data)).append("。\n");
	        }
	        StarInfo starInfo = StarInfo.loadById(this,Mansion.mansionOf(this,date));
            // The first character of the star name is shown in brackets. In allowTaboo, one
            // resource string is replaced by another before it is appended.
            sb.append(getString(R.string.stars_1)).append("【"+starInfo.name.charAt(0)+"】")
            				.append(starInfo.name+starInfo.luck + getString(R.string.first_name) + starInfo.xiuName).append("。\n")
            				.append(starInfo.context).append("\n")
            				.append(getString(R.string.stars) + starInfo.allowTaboo.replace(getString(R.string.navoid), getString(R.string.n_xingxiu))).append("\n")
            				.append(starInfo.interpretation).append("\n");
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
        	i.setType("text/*");
        	i.putExtra(android.content.Intent.EXTRA_TEXT,sb.toString() + getString(R.string.share_self_desig));
        	// The send intent is wrapped in a chooser titled with the activity title, and that
        	// chooser is what gets started.
        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent = Intent.createChooser(i,getTitle());
        	break;
    	// Ids without a case, such as 0 and the festival or solar-term items, report the touch as
    	// unhandled.
    	default:return false;
        }
        // This single launch serves every case that breaks out of the switch with intent assigned.
        startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.day_info_label);
        // Must run before setupItems, which reads date. args[0] must be a LunarDate, or the
        // cast throws.
        this.date = (LunarDate) ((MyApplication)this.getApplicationContext()).getArgs()[0];
        setupItems();
    }
}
