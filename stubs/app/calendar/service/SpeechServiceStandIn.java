/*
 * Stand-in for the device's speech service, which the app binds through the CalendarService
 * interface and which is not part of this app. It says nothing: each line it is asked to speak is
 * printed as "[speech] <text>" and kept in SPOKEN.
 */
package app.calendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeechServiceStandIn extends Service {
	public static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<String>());
	
	private final CalendarService.Stub binder = new CalendarService.Stub() {
		@Override
		public void speak(String text, int mode) {
			System.out.println("[speech] " + text);
			SPOKEN.add(text);
		}
		
		@Override
		public void stop() {
		}
		
		/** A printed line is said at once. */
		@Override
		public boolean isSpeaking() {
			return false;
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
