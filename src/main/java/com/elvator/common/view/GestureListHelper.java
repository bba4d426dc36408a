package com.elvator.common.view;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureHandler.GestureAction;
import com.elvator.common.gesture.GestureRecognizer.GestureInfo;

/**
 * Drives a gesture list (ids in GestureRecognizer): gestures 1 and 2 move the selection, 4 opens
 * the selected item, and 20 says it again.
 */
public class GestureListHelper {
	private final CommonGestureListView listView;
	
	public GestureListHelper(CommonGestureListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Gives the handler the list gestures, which run while its list gestures are on.
	 */
	public void attach(GestureHandler handler) {
		SparseArray<GestureAction> actions = new SparseArray<GestureAction>();
		actions.put(1, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo info) {
				listView.moveSelection(-1);
			}
		});
		actions.put(2, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo info) {
				listView.moveSelection(1);
			}
		});
		actions.put(4, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo info) {
				listView.clickSelected();
			}
		});
		handler.setListGestures(actions);
	}
	
	/**
	 * Registers the speak-again gesture on the screen, which may replace it.
	 */
	public void registerGestures(GestureHandler handler) {
		handler.registerGesture(20, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo info) {
				SpeechManager.getInstance().speak(listView.getSelectedItemSpeakString());
			}
		});
	}
}
