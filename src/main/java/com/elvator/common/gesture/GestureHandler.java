package com.elvator.common.gesture;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.gesture.GestureRecognizer.GestureInfo;

/**
 * Runs actions for the gestures made on a view (ids in GestureRecognizer). For an id it runs the
 * action the screen registered; else, while they are on, the list gestures (GestureListHelper),
 * then the picker gestures (PickerHelper); else, while the default gestures are on, a single tap
 * (26) does what the screen's speak-again gesture (20) does.
 */
public class GestureHandler implements View.OnTouchListener {
	public interface GestureAction {
		void onGesture(MotionEvent event, GestureInfo info);
	}
	
	private final GestureRecognizer recognizer;
	private final SparseArray<GestureAction> actions = new SparseArray<GestureAction>();
	private SparseArray<GestureAction> listActions = new SparseArray<GestureAction>();
	private SparseArray<GestureAction> pickerActions = new SparseArray<GestureAction>();
	private boolean defaultGestures = true;
	private boolean listGestures = false;
	private boolean pickerGestures = false;
	
	public GestureHandler(Activity activity, View view) {
		recognizer = new GestureRecognizer(activity, this::perform);
		view.setOnTouchListener(this);
	}
	
	/**
	 * Replaces what the id did before on this screen.
	 */
	public void registerGesture(int id, GestureAction action) {
		actions.put(id, action);
	}
	
	public void setListGestures(SparseArray<GestureAction> actions) {
		listActions = actions;
	}
	
	public void setPickerGestures(SparseArray<GestureAction> actions) {
		pickerActions = actions;
	}
	
	public void setDefaultGesturesEnabled(boolean enabled) {
		defaultGestures = enabled;
	}
	
	public void setListGestureEnabled(boolean enabled) {
		listGestures = enabled;
	}
	
	public void setPickerGestureEnabled(boolean enabled) {
		pickerGestures = enabled;
	}
	
	public void setLongPressEnabled(boolean enabled) {
		recognizer.longPressEnabled = enabled;
	}
	
	public void setMoveEventsEnabled(boolean enabled) {
		recognizer.moveEventsEnabled = enabled;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return recognizer.onTouchEvent(event);
	}
	
	/**
	 * Runs the action for a recognized gesture; the touch path calls it for every gesture.
	 */
	public void perform(MotionEvent event, GestureInfo info) {
		GestureAction action = actions.get(info.id);
		if (action == null && listGestures)
			action = listActions.get(info.id);
		if (action == null && pickerGestures)
			action = pickerActions.get(info.id);
		if (action == null && defaultGestures && info.id == 26)
			action = actions.get(20);
		if (action != null)
			action.onGesture(event, info);
	}
}
