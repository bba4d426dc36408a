/*
 * List item whose spoken description always starts with the speaker_num_mode_value string, because
 * the private valuePrefixEnabled is never changed here.
 */
package com.elvator.calendar.view;

import android.content.Context;

import com.elvator.calendar.kc.R;
import com.elvator.common.view.ListItem;

public class SpeakItem extends ListItem {

	private boolean valuePrefixEnabled = true;
	
	public SpeakItem(int id, String value) {
		super(id, value);
	}

	@Override
	public String getSpeakDescription(Context context) {
		String ret = super.getSpeakDescription(context);
		return valuePrefixEnabled ? 
				context.getString(R.string.speaker_num_mode_value) + ret :
				ret;
	}

	@Override
	protected String getSpeakText() {
		// A set speakTextProvider wins; otherwise a fixed tag, the text and, when present, a comma
		// and the description are spoken.
		if(speakTextProvider != null)
			return speakTextProvider.getText();
		else
			return "[n0]" + ((this.description=="")?this.text:(this.text + "," + description));
	}
	public Object extra;

}
