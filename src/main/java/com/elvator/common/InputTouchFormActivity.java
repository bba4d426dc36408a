package com.elvator.common;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A form with a text input. The confirm button, the editor's action (or Enter in the editor) and
 * the confirm keys all call saveInput.
 */
public abstract class InputTouchFormActivity extends TouchFormActivity {
	protected Context formContext;
	/**
	 * What the form asks for; the subclass shows and speaks it.
	 */
	protected String promptText = null;
	/**
	 * Set on the form's editor. Enter comes twice (key down and up): down is only consumed, so
	 * the editor adds no line, and up saves.
	 */
	protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (event == null || event.getAction() == KeyEvent.ACTION_UP)
				saveInput();
			return true;
		}
	};

	protected abstract void saveInput();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		formContext = this;
	}

	/**
	 * The editor gets the focus, so typing goes there.
	 */
	protected void addInputView(EditText inputView) {
		inputView.requestFocus();
	}

	protected void setConfirmButton(int buttonId) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInput();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == getConfirmKeyCode() || keyCode == getAltConfirmKeyCode()) {
			saveInput();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
