/*
 * Binds picker stepping to gestures: createActions takes the base helper's action map and puts id
 * 1 to step the picker backward and id 2 to step it forward, each followed by the line-switch
 * feedback sound.
 */
package com.elvator.calendar.view;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.elvator.common.FeedbackSound;
import com.elvator.common.FeedbackSound.EffectType;
import com.elvator.common.gesture.GestureRecognizer.GestureInfo;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureHandler.GestureAction;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.PickerHelper;

public class PickerGestureHandler extends PickerHelper {
	private final CommonPicker picker;

	public PickerGestureHandler(CommonPicker picker) {
		super(picker);
		
		this.picker = picker;
		
	}
	
	@Override
	protected SparseArray<GestureAction> createActions() {
		SparseArray<GestureAction> map = super.createActions();
		// SparseArray.put replaces any action the base map already holds under the same key, so
		// these two override inherited entries for 1 and 2.
		map.put(1, new GestureAction() {
			@Override
			public void onGesture(MotionEvent e, GestureInfo g) {
				picker.stepBackward();
				FeedbackSound.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
		});

		map.put(2, new GestureAction() {
			@Override
			public void onGesture(MotionEvent e, GestureInfo g) {
				picker.stepForward();
				FeedbackSound.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
		});
		return map;
	}
	
	@Override
	public void attachTo(GestureHandler gestureDetector) {
		super.attachTo(gestureDetector);
		// Attaching always leaves the detector's default gestures off, so a tap does nothing here.
		gestureDetector.setDefaultGesturesEnabled(false);
	}
}
