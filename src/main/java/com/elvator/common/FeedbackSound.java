package com.elvator.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.SoundPool;

/**
 * Short sounds that confirm a move: a step to the next line, or a stop at the first or last one.
 * They load once a context is given (SpeechManager.attach); until then play does nothing.
 */
public class FeedbackSound {
	public enum EffectType {
		EFFECT_TYPE_LINE_SWITCH(R.raw.se_line_switch),
		EFFECT_TYPE_SCROLL_TO_BORDER_SELECTION(R.raw.se_scroll_to_border);
		
		final int resId;
		
		EffectType(int resId) {
			this.resId = resId;
		}
	}
	
	private static SoundPool soundPool;
	private static int[] soundIds;
	
	static void init(Context context) {
		if (soundPool != null)
			return;
		soundPool = new SoundPool.Builder().setMaxStreams(2).build();
		EffectType[] types = EffectType.values();
		soundIds = new int[types.length];
		for (int i = 0; i < types.length; i++)
			soundIds[i] = soundPool.load(context, types[i].resId, 1);
	}
	
	public static void play(EffectType type) {
		if (soundPool != null)
			soundPool.play(soundIds[type.ordinal()], 1, 1, 1, 0, 1);
	}
	
	/**
	 * The versionName of the package, or "" when it is not installed.
	 */
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
