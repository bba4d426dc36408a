/*
 * Tests saving, listing, editing and deleting favorites. Each favorite is added the way a user
 * would: from the tools list to a day's details, to its add row, to the input form. Saved state is
 * checked by reading the store directly. Screens started along the way are built from their
 * intents with the shared follow helper. Edit and delete results are returned to the list through
 * its shadow, as the platform would return them.
 */
package com.elvator.calendar.view;

import static com.elvator.calendar.view.ListScreensTest.follow;
import static com.elvator.calendar.view.ListScreensTest.item;
import static com.elvator.calendar.view.ListScreensTest.list;
import static com.elvator.calendar.view.ListScreensTest.open;
import static com.elvator.calendar.view.ListScreensTest.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.kc.R;
import com.elvator.common.DialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.calendar.core.LunarDate;
import app.calendar.db.FavoriteStore;

/** Favorites: added from a day's details through the input form, then shown, edited and deleted. */
public class FavoritesTest extends AppTest {

	/**
	 * Loads every stored favorite through the store's loader.
	 */
	static List<FavoriteStore> saved() {
		return new FavoriteStore.FavoriteLoader(RuntimeEnvironment.getApplication())
				.getAll(RuntimeEnvironment.getApplication());
	}

	/** Adds a favorite for the date as a user does from the day's details; returns the input form. */
	static InputActivity addFrom(Activity caller, LunarDate date) {
		DayInfoActivity.start(caller, date);
		DayInfoActivity day = follow(caller, DayInfoActivity.class);
		ListScreensTest.click(day, day.items.indexOf(findItem(day, R.string.add_collection)));
		return follow(day, InputActivity.class);
	}

	/**
	 * Throws AssertionError if no row has that id, so a missing row fails the test at this point.
	 */
	static Object findItem(DayInfoActivity day, int id) {
		for (Object item : day.items)
			if (((SpeakItem) item).id == id)
				return item;
		throw new AssertionError("no row " + id);
	}

	/**
	 * Requires that OK both sets RESULT_OK and finishes the form.
	 */
	static void save(InputActivity input, String note) {
		((EditText) input.findViewById(R.id.inputEditText)).setText(note);
		input.findViewById(R.id.bt_ok).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(input).getResultCode());
		assertTrue(input.isFinishing());
	}

	@Test
	public void emptyNoteIsRefusedAndANoteIsSavedForTheDay() {
		ToolsListActivity tools = tools();
		// GregorianCalendar months are zero-based, so this is 2024-02-10 at 09:30.
		InputActivity input = addFrom(tools, LunarDate.fromCalendar(new GregorianCalendar(2024, 1, 10, 9, 30)));
		assertEquals("请输入收藏内容", lastSpoken());
		// Enter with empty text is refused, the form stays open and nothing is stored.
		key(input, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("输入内容不能为空"), spoken());
		assertFalse(input.isFinishing());
		assertEquals(0, saved().size());
		save(input, "春节");
		assertEquals(Arrays.asList("收藏成功"), spoken());
		FavoriteStore favorite = saved().get(0);
		// The stored month is 1, the zero-based value as given. The last entry is the count, so
		// exactly one favorite exists.
		assertEquals(Arrays.asList(2024, 1, 10, 9, 1), Arrays.asList(favorite.year, favorite.month,
				favorite.day, favorite.hour, saved().size()));
		assertEquals("春节", favorite.info);
	}

	@Test
	public void favoritesShowEditAndDeleteUntilNoneAreLeft() {
		ToolsListActivity tools = tools();
		save(addFrom(tools, LunarDate.fromCalendar(new GregorianCalendar(2024, 1, 10, 9, 30))), "春节");
		// Month 9 is October, so this is 2025-10-06 at 20:00.
		save(addFrom(tools, LunarDate.fromCalendar(new GregorianCalendar(2025, 9, 6, 20, 0))), "中秋");
		spoken();
		CollectionListActivity favorites = open(tools, 10, CollectionListActivity.class);
		// addtime is a string of epoch milliseconds, formatted here in the default time zone as
		// the list shows it.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(saved().get(0).addtime)));
		assertEquals(Arrays.asList("我的收藏:春节，收藏时间：" + time), spoken());
		assertEquals(2, list(favorites).getAdapter().getCount());

		// show: the day's details open on the saved date and hour
		key(favorites, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("操作:查看日期"), spoken());
		key(favorites, KeyEvent.KEYCODE_ENTER);
		follow(favorites, DayInfoActivity.class);
		assertEquals("当日详情:[n0]龙年 正月 小初一 甲辰日 己巳时", lastSpoken());

		// edit: the input opens filled with the note and the change is saved
		key(favorites, KeyEvent.KEYCODE_DPAD_DOWN);
		key(favorites, KeyEvent.KEYCODE_ENTER);
		ShadowActivity shadow = Shadows.shadowOf(favorites);
		Intent editIntent = shadow.getNextStartedActivity();
		InputActivity input = Robolectric.buildActivity(InputActivity.class, editIntent).setup().get();
		assertEquals("春节", ((EditText) input.findViewById(R.id.inputEditText)).getText().toString());
		spoken();
		save(input, "春节快乐");
		assertEquals(Arrays.asList("修改成功"), spoken());
		// Handing the result back lets the list reload, so row 0 shows the new note while the
		// count stays at 2.
		shadow.receiveResult(editIntent, Activity.RESULT_OK, null);
		assertEquals("春节快乐", item(favorites, 0).text);
		assertEquals(2, saved().size());

		// delete: asks the dialog, removes the row after confirmation, closes when none are left
		for (int left = 1; left >= 0; left--) {
			key(favorites, KeyEvent.KEYCODE_ENTER);
			// From the menu, two steps down reach the delete entry. Enter on it starts the
			// confirmation dialog.
			key(favorites, KeyEvent.KEYCODE_DPAD_DOWN);
			key(favorites, KeyEvent.KEYCODE_DPAD_DOWN);
			spoken();
			key(favorites, KeyEvent.KEYCODE_ENTER);
			Intent ask = shadow.getNextStartedActivity();
			assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
			assertEquals("确定删除这条收藏", ask.getStringExtra("PromptString"));
			// Returning RESULT_OK stands for the user confirming. The list then deletes the
			// favorite and closes only once none are left.
			shadow.receiveResult(ask, Activity.RESULT_OK, null);
			assertEquals("删除成功", spoken().get(0));
			assertEquals(left, saved().size());
			assertEquals(left == 0, favorites.isFinishing());
		}
		assertEquals(0, saved().size());
	}
}
