package com.elvator.common.view;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureHandler.GestureAction;
import com.elvator.common.gesture.GestureRecognizer.GestureInfo;

/**
 * Picker gestures (ids in GestureRecognizer): -11 and -10 page the picker back and forward.
 * Subclasses add their own in createActions.
 */
public class PickerHelper {
	private final CommonPicker picker;
	
	public PickerHelper(CommonPicker picker) {
		this.picker = picker;
	}
	
	protected SparseArray<GestureAction> createActions() {
		SparseArray<GestureAction> actions = new SparseArray<GestureAction>();
		actions.put(-11, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo info) {
				picker.pageBackward();
			}
		});
		actions.put(-10, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo info) {
				picker.pageForward();
			}
		});
		return actions;
	}
	
	/**
	 * Gives the handler these picker gestures and turns its picker gestures on.
	 */
	public void attachTo(GestureHandler handler) {
		handler.setPickerGestures(createActions());
		handler.setPickerGestureEnabled(true);
	}
}
