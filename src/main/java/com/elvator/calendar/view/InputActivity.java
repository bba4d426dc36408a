/*
 * Edits the text of a favorite through a multi-line input form. With a ChangeId extra it edits
 * that existing favorite, prefilled from the InfoText extra. Without one it creates a new favorite
 * for the date found in args[0] on the application object. saveInput writes through
 * FavoriteStore.FavoriteLoader, speaks the outcome and closes the form.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.calendar.core.LunarDate;
import app.calendar.db.FavoriteStore;
import app.analytics.core.StatisticsAgent;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeechManager;

public class InputActivity extends InputTouchFormActivity {
	TextView infoView;
	EditText inputView;
	LunarDate lunarDate;

	/**
	 * -1 means create a new favorite; any other value is the id of the favorite being edited.
	 */
	private int changeId = -1;

	@Override
	protected void saveInput() {
		// Empty input only speaks a warning and keeps the form open.
		if (TextUtils.isEmpty(inputView.getText())) {
			SpeechManager.getInstance().speak(getString(R.string.input_cannot_be_emp));
		} else {
			final String content = inputView.getText().toString();

			if (changeId != -1) {
				new FavoriteStore.FavoriteLoader(this).updateInfo(formContext, content, changeId);
				SpeechManager.getInstance().speakNow(getString(R.string.modified_successful));
			} else {
				// With no date nothing is inserted or spoken, yet the form still closes with
				// RESULT_OK below.
				if (lunarDate != null) {
					new FavoriteStore.FavoriteLoader(this).insert(formContext, content,lunarDate);
					SpeechManager.getInstance().speakNow(getString(R.string.favorites_successfu));
				}
			}
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_activity);
		infoView = findViewById(R.id.inputTextView);
		inputView = findViewById(R.id.inputEditText);
		
		inputView.setMinLines(3);
		inputView.setSingleLine(false);
		inputView.setHorizontallyScrolling(false);
		inputView.setOnEditorActionListener(editorActionListener);
		
		promptText = getString(R.string.favorite_content_in);
		infoView.setText(promptText);
		
		Intent intent = getIntent();
		changeId = intent.getIntExtra("ChangeId", -1);
		if (changeId == -1) {
			MyApplication app = (MyApplication)getApplicationContext();
			Object[] arg = app.getArgs();
			lunarDate = (LunarDate)arg[0];
		} else {
			String infoText = intent.getStringExtra("InfoText");
			if (infoText != null) {
				inputView.setText(infoText);
			}
		}
		
		addInputView(inputView);
		setConfirmButton(R.id.bt_ok);
	}
	
	@Override  
	protected void onPause() {  
		super.onPause();
		StatisticsAgent.onPause(this);
	}  
    
    @Override
	protected void onResume() {
    	// The prompt is queued before super.onResume, so it is spoken each time the form comes
    	// back to the front.
    	SpeechManager.getInstance().speak(promptText);
		super.onResume();
		StatisticsAgent.onResume(this);
	}
}
