package app.calendar.core.util;

import android.content.Context;

import com.elvator.calendar.kc.R;

/**
 * Text for the speech engine and for the screen. Stored and composed texts may carry the engine's
 * number-mode tags ([n0], and the speaker_num_mode_value and speaker_num_mode_num strings); the
 * screen shows them without the tags, the engine is given them as they are.
 */
public class SpeechText {

	/**
	 * The text as a screen shows it: the engine's tags removed. null gives "".
	 */
	public static String toDisplayText(Context context, String text) {
		if (text == null) {
			return "";
		}
		return text.replace("[n0]", "")
				.replace(context.getString(R.string.speaker_num_mode_value), "")
				.replace(context.getString(R.string.speaker_num_mode_num), "");
	}

	/**
	 * The text as it is spoken: tags kept, line breaks read as pauses. null gives "".
	 */
	public static String toPlainText(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\r", "").replace('\n', '，');
	}

	/**
	 * Festival or event text about to be spoken: the commas between its parts become the engine's
	 * long pause. null gives "".
	 */
	public static String toSpeech(Context context, String text) {
		if (text == null) {
			return "";
		}
		return text.replace(",", context.getString(R.string.speaker_separator_long));
	}

	/**
	 * Festival text spoken after a date: "" when there is none, otherwise a long pause and the
	 * text.
	 */
	public static String asSuffix(Context context, String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		return context.getString(R.string.speaker_separator_long) + toSpeech(context, text);
	}
}
