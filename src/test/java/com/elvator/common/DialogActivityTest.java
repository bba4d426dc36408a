/*
 * Checks DialogActivity as started with a prompt extra: the text shown and spoken, the result code
 * and spoken word for each way to close it, and, for the Call type, which call intent a confirm
 * starts with and without the CALL_PHONE permission. Each test first runs a tools screen, and
 * ask() builds a fresh dialog for every try because every close finishes the one before.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.view.ToolsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/** The confirmation dialog as its callers start it: a delete confirmation, and the Call type. */
public class DialogActivityTest extends AppTest {

	/** The dialog is opened from a running screen of the app, which has bound the speech service. */
	@Before
	public void openApp() {
		Robolectric.buildActivity(ToolsListActivity.class).setup();
		spoken();
	}

	/** The dialog as the favorites list starts it for a delete. */
	static DialogActivity ask() {
		// PromptString is the question; the dialog adds the swipe instructions after it, as the
		// next assertion shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
				.putExtra("PromptString", "确定删除这条收藏");
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		assertEquals("确定删除这条收藏，右滑确认，左滑取消",
				text(dialog, R.id.text));
		assertEquals(Arrays.asList("[n1]确定删除这条收藏，右滑确认，左滑取消"), spoken());
		return dialog;
	}

	/**
	 * A closed dialog must be finishing, have set the given result code and have said just the
	 * given word.
	 */
	static void assertClosed(DialogActivity dialog, int result, String said) {
		assertTrue(dialog.isFinishing());
		assertEquals(result, Shadows.shadowOf(dialog).getResultCode());
		assertEquals(Arrays.asList(said), spoken());
	}

	@Test
	public void swipeRightOrEnterConfirmsSwipeLeftOrBackCancels() {
		DialogActivity dialog = ask();
		// Swipes are made on the layout with id linearlayout, the view that takes the gestures.
		swipe(dialog.findViewById(R.id.linearlayout), 400, 0);
		assertClosed(dialog, Activity.RESULT_OK, "确定");
		dialog = ask();
		key(dialog, KeyEvent.KEYCODE_ENTER);
		assertClosed(dialog, Activity.RESULT_OK, "确定");
		dialog = ask();
		swipe(dialog.findViewById(R.id.linearlayout), -400, 0);
		assertClosed(dialog, Activity.RESULT_CANCELED, "已取消");
		dialog = ask();
		key(dialog, KeyEvent.KEYCODE_BACK);
		assertClosed(dialog, Activity.RESULT_CANCELED, "已取消");
	}

	@Test
	public void callTypeCallsItsNumber() {
		// The Call type takes the number from PhoneNumber and ends its prompt with 右滑拨打 in place
		// of 右滑确认.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).setType("Call")
				.putExtra("PhoneNumber", "12345").putExtra("PromptString", "拨打客服");
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		assertEquals("拨打客服，右滑拨打，左滑取消", text(dialog, R.id.text));
		swipe(dialog.findViewById(R.id.linearlayout), 400, 0);
		// Without CALL_PHONE granted, confirming starts ACTION_DIAL with a tel: URI, which opens
		// the dialer without placing the call.
		Intent call = Shadows.shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals(Uri.parse("tel:12345"), call.getData());
		assertTrue(dialog.isFinishing());

		// Once CALL_PHONE is granted, the same confirm, here by ENTER, starts ACTION_CALL with the
		// same number.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		key(dialog, KeyEvent.KEYCODE_ENTER);
		call = Shadows.shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:12345"), call.getData());
	}
}
