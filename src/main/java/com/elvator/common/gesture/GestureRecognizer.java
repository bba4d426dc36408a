package com.elvator.common.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a view into gesture ids. This is the one mapping of the library:
 * <ul>
 * <li>1, 2: swipe up, down with one finger (step back, forward)</li>
 * <li>3: swipe left (back or cancel); 4: swipe right (confirm, next or open)</li>
 * <li>-11, -10: swipe up, down with two fingers (a larger step back, forward)</li>
 * <li>26: single tap (the default gesture); 20: double tap (speak again); 21: triple tap</li>
 * <li>23: two-finger tap</li>
 * <li>22: long press, one finger held still at least the long-press timeout; while long press is
 * off such a touch is a tap</li>
 * <li>25: only while move events are on: a finger still down DRAG_DELAY ms after it touched, and
 * moved beyond the touch slop, drags; 25 then comes with its touch-down event and with each move</li>
 * <li>27: the last finger lifted, or the touch cancelled</li>
 * </ul>
 * A swipe moves at least SWIPE_DISTANCE dp from where it touched, and goes along the axis it moves
 * most on; a tap moves less than the touch slop. A drag ends with 27 alone. Distances and times
 * come from the events, so a dispatched down, move and up sequence is recognized. Taps count up
 * while each next tap touches within the double-tap timeout of the last; one or two taps are
 * reported when that timeout has passed on the main looper, a third at once.
 */
public class GestureRecognizer {
	/** Data of a recognized gesture: its id. */
	public static class GestureInfo {
		public final int id;
		
		public GestureInfo(int id) {
			this.id = id;
		}
	}
	
	private static final int SWIPE_DISTANCE = 50;
	private static final int DRAG_DELAY = 300;
	private static final int LONG_PRESS = 22;
	
	private final GestureHandler.GestureAction listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private final float swipeDistance;
	
	boolean longPressEnabled = true;
	boolean moveEventsEnabled = false;
	
	private MotionEvent downEvent;
	private int primaryId;
	private float lastX, lastY;
	private int maxPointers;
	private boolean dragging;
	
	private int tapCount;
	private MotionEvent tapEvent;
	private final Runnable tapTimeout = new Runnable() {
		@Override
		public void run() {
			reportTaps();
		}
	};
	
	GestureRecognizer(Context context, GestureHandler.GestureAction listener) {
		this.listener = listener;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		swipeDistance = SWIPE_DISTANCE * context.getResources().getDisplayMetrics().density;
	}
	
	boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (tapCount > 0 && event.getEventTime() - tapEvent.getEventTime()
					> ViewConfiguration.getDoubleTapTimeout())
				reportTaps();
			handler.removeCallbacks(tapTimeout);
			downEvent = MotionEvent.obtain(event);
			primaryId = event.getPointerId(0);
			lastX = event.getX();
			lastY = event.getY();
			maxPointers = 1;
			dragging = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			maxPointers = Math.max(maxPointers, event.getPointerCount());
			break;
		case MotionEvent.ACTION_MOVE:
			trackPrimary(event, event.findPointerIndex(primaryId));
			if (moveEventsEnabled && maxPointers == 1 && !dragging
					&& event.getEventTime() - downEvent.getEventTime() >= DRAG_DELAY
					&& distance() > touchSlop) {
				dragging = true;
				report(25, downEvent);
			}
			if (dragging)
				report(25, event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (event.getPointerId(event.getActionIndex()) == primaryId)
				trackPrimary(event, event.getActionIndex());
			break;
		case MotionEvent.ACTION_UP:
			trackPrimary(event, event.findPointerIndex(primaryId));
			report(27, event);
			if (dragging)
				reportTaps();
			else
				recognize(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			report(27, event);
			reportTaps();
			break;
		}
		return true;
	}
	
	private void trackPrimary(MotionEvent event, int index) {
		if (index >= 0) {
			lastX = event.getX(index);
			lastY = event.getY(index);
		}
	}
	
	private float distance() {
		return Math.max(Math.abs(lastX - downEvent.getX()), Math.abs(lastY - downEvent.getY()));
	}
	
	private void recognize(MotionEvent up) {
		float dx = lastX - downEvent.getX();
		float dy = lastY - downEvent.getY();
		boolean still = distance() < touchSlop;
		boolean quick = up.getEventTime() - downEvent.getEventTime()
				< ViewConfiguration.getLongPressTimeout();
		
		if (still && maxPointers == 1 && (quick || !longPressEnabled)) {
			tapCount++;
			tapEvent = MotionEvent.obtain(up);
			if (tapCount == 3)
				reportTaps();
			else
				handler.postDelayed(tapTimeout, ViewConfiguration.getDoubleTapTimeout());
			return;
		}
		// Taps before this touch are reported first.
		reportTaps();
		
		int id = 0;
		if (still) {
			if (maxPointers == 1)
				id = LONG_PRESS;
			else if (quick)
				id = 23;
		} else if (distance() >= swipeDistance) {
			if (Math.abs(dy) > Math.abs(dx))
				id = maxPointers == 1 ? (dy < 0 ? 1 : 2) : (dy < 0 ? -11 : -10);
			else if (maxPointers == 1)
				id = dx < 0 ? 3 : 4;
		}
		if (id != 0)
			report(id, up);
	}
	
	private void reportTaps() {
		handler.removeCallbacks(tapTimeout);
		if (tapCount == 0)
			return;
		int id = tapCount == 1 ? 26 : (tapCount == 2 ? 20 : 21);
		tapCount = 0;
		report(id, tapEvent);
	}
	
	private void report(int id, MotionEvent event) {
		listener.onGesture(event, new GestureInfo(id));
	}
}
