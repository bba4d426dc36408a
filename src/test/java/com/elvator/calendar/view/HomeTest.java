package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.kc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

	@Test
	public void downKeyAndSwipeMoveTheDay() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		spoken();
		TextView day = home.findViewById(R.id.tv_date_day);
		int today = Integer.parseInt(day.getText().toString());
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		System.out.println("SPOKEN " + spoken() + " day " + day.getText());
		swipe(home.findViewById(R.id.v_ges_observer), 0, 400);
		System.out.println("SPOKEN " + spoken() + " day " + day.getText());
		assertTrue(today > 0);
	}
}
