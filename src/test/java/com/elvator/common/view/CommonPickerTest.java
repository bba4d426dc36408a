package com.elvator.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.elvator.calendar.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class CommonPickerTest extends AppTest {
	private final CommonPicker picker = new CommonPicker(RuntimeEnvironment.getApplication());

	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			int code = c == '*' ? KeyEvent.KEYCODE_STAR : c == '#' ? KeyEvent.KEYCODE_POUND
					: KeyEvent.KEYCODE_0 + c - '0';
			picker.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	@Test
	public void rangeWrapAroundAndOverRange() {
		final List<String> crossed = new ArrayList<String>();
		picker.setOnValueOverRangeListener(new CommonPicker.OnValueOverRangeListener() {
			@Override
			public String getOverRangeText(boolean overMax, boolean circulation) {
				crossed.add(overMax + "," + circulation);
				return null;
			}
		});
		// The second value is a count: 5, 6, 7; a start outside it sticks at the bound.
		picker.setRange(5, 3, 9);
		assertEquals(7, picker.getValue());
		assertEquals("7", picker.getText().toString());
		picker.moveBy(1);
		assertEquals(7, picker.getValue());
		picker.stepBackward();
		assertEquals(5, picker.getValue());
		picker.setCirculation(true);
		picker.moveBy(-1);
		assertEquals(7, picker.getValue());
		picker.stepForward();
		assertEquals(5, picker.getValue());
		picker.pageBackward();
		assertEquals(7, picker.getValue());
		assertEquals("[true,false, true,false, false,false, false,true, true,true, false,true]",
				crossed.toString());
		picker.setValues(new String[] { "子", "丑", "寅" }, 1, 1, 1);
		assertEquals("丑", picker.getText().toString());
		picker.moveBy(2);
		assertEquals("子", picker.getText().toString());
	}

	@Test
	public void typedDigitsAndOutOfRangeEntry() {
		picker.setCirculation(true);
		picker.setRange(1900, 151, 2000);
		// A number that no further digit keeps in range is taken at once.
		type("2024");
		assertEquals(2024, picker.getValue());
		// Out of range, typed numbers are dropped (never wrapped), on timeout, on # and at once.
		type("19");
		idle(3100);
		assertEquals(2024, picker.getValue());
		type("198");
		assertFalse(picker.confirmInput());
		type("2051");
		assertTrue(picker.confirmInput());
		assertEquals(2024, picker.getValue());
		type("199#");
		assertEquals(2024, picker.getValue());
		// A shorter number waits for the timeout or # and starts over after it.
		picker.setRange(0, 100, 50);
		type("7");
		assertEquals(50, picker.getValue());
		idle(3100);
		assertEquals(7, picker.getValue());
		type("8#");
		assertEquals(8, picker.getValue());
		// * makes the typed number negative.
		picker.setRange(-50, 101, 0);
		type("6*");
		assertEquals(-6, picker.getValue());
		type("70");
		assertEquals(-6, picker.getValue());
		type("5");
		assertTrue(picker.confirmInput());
		assertEquals(5, picker.getValue());
	}
}
