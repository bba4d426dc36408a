package com.elvator.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.calendar.service.CalendarService;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks through the device's speech service, CalendarService. The home screen binds it; a screen
 * that speaks for itself before any binding binds it too. What is asked before the service
 * connects is kept and said, in order, once it does. Empty text says nothing but still interrupts.
 * <p>
 * speak interrupts what is being said. speakNow interrupts as well, but is not cut off by what
 * follows: the next speak is queued behind it and a stop() before that is ignored, so it is heard
 * out while its screen closes or more text comes.
 */
public class SpeechManager {
	private static final String TAG = "SpeechManager";
	/** How often, in ms, the service is asked whether it has finished speaking. */
	private static final int DONE_CHECK_DELAY = 100;
	
	private static SpeechManager instance;
	
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Request> pending = new ArrayList<Request>();
	private CalendarService service;
	private Context context;
	private boolean bound;
	private boolean holding;
	
	private static class Request {
		final String text;
		final int mode;
		final Runnable onDone;
		
		Request(String text, int mode, Runnable onDone) {
			this.text = text;
			this.mode = mode;
			this.onDone = onDone;
		}
	}
	
	/**
	 * Runs onDone once the service has nothing left to say.
	 */
	private class DoneWatcher implements Runnable {
		private final Runnable onDone;
		
		DoneWatcher(Runnable onDone) {
			this.onDone = onDone;
		}
		
		@Override
		public void run() {
			if (isSpeaking())
				handler.postDelayed(this, DONE_CHECK_DELAY);
			else
				onDone.run();
		}
	}
	
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			setService(CalendarService.Stub.asInterface(binder), null, this);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			setService(null, null, this);
		}
	};
	
	public static synchronized SpeechManager getInstance() {
		if (instance == null)
			instance = new SpeechManager();
		return instance;
	}
	
	/**
	 * Gives the speech and the feedback sounds the application's context.
	 */
	public void attach(Activity activity) {
		context = activity.getApplicationContext();
		FeedbackSound.init(context);
	}
	
	public void bindService(Activity activity, ServiceConnection connection) {
		bound = activity.bindService(serviceIntent(activity), connection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Called by the connection that bound the service, with null when the service is gone; then
	 * the next speakFor binds it again. A connected service says what waited for it.
	 */
	public void setService(CalendarService service, Activity activity, ServiceConnection connection) {
		this.service = service;
		bound = service != null;
		if (service != null) {
			List<Request> requests = new ArrayList<Request>(pending);
			pending.clear();
			for (Request request : requests)
				say(request.text, request.mode, request.onDone);
		}
	}
	
	public void speak(String text) {
		speak(text, null);
	}
	
	/**
	 * onDone runs once the text has been spoken (or cut off by later speech); stop() drops it.
	 */
	public void speak(String text, Runnable onDone) {
		say(text, holding ? CalendarService.QUEUE_ADD : CalendarService.QUEUE_FLUSH, onDone);
		holding = false;
	}
	
	public void speakNow(String text) {
		say(text, CalendarService.QUEUE_FLUSH, null);
		holding = true;
	}
	
	/**
	 * Speaks the text of a screen that comes to the front; the screen gives its context and binds
	 * the service if nothing has bound it yet.
	 */
	public void speakFor(Activity activity, String text) {
		attach(activity);
		if (service == null && !bound)
			bound = context.bindService(serviceIntent(context), connection,
					Context.BIND_AUTO_CREATE);
		speak(text);
	}
	
	/**
	 * Stops what is being said and drops what waits, with the actions waiting for it.
	 */
	public void stop() {
		if (holding)
			return;
		pending.clear();
		handler.removeCallbacksAndMessages(null);
		if (service != null) {
			try {
				service.stop();
			} catch (RemoteException e) {
				Log.w(TAG, e);
			}
		}
	}
	
	private void say(String text, int mode, Runnable onDone) {
		if (service == null) {
			pending.add(new Request(text, mode, onDone));
			return;
		}
		try {
			if (text != null && text.length() > 0)
				service.speak(text, mode);
			else if (mode == CalendarService.QUEUE_FLUSH)
				service.stop();
		} catch (RemoteException e) {
			Log.w(TAG, e);
		}
		if (onDone != null)
			handler.postDelayed(new DoneWatcher(onDone), DONE_CHECK_DELAY);
	}
	
	private boolean isSpeaking() {
		try {
			return service != null && service.isSpeaking();
		} catch (RemoteException e) {
			return false;
		}
	}
	
	/**
	 * Android binds only explicit intents: the service the device declares for the interface's
	 * name, or else one in this app.
	 */
	private static Intent serviceIntent(Context context) {
		Intent intent = new Intent(CalendarService.class.getName());
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		if (info != null)
			intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		else
			intent.setPackage(context.getPackageName());
		return intent;
	}
}
