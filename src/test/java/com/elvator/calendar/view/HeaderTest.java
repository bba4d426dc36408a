package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.kc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;

public class HeaderTest extends AppTest {

	@Test
	public void headerScreenSpeaksItsHeaderAndHelpGoesHomeAndCloses() {
		// The tools list, as the home opens it.
		ToolsListActivity tools = Robolectric.buildActivity(ToolsListActivity.class).setup().get();
		assertEquals(Arrays.asList("工具:[n0]公历查询"), spoken());
		longEnter(tools);
		Intent home = Shadows.shadowOf(tools).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(Shadows.shadowOf(tools).getNextStartedActivity() == null);
		assertFalse(tools.isFinishing());
		swipe(tools.findViewById(R.id.v_ges_observer), -400, 0);
		assertTrue(tools.isFinishing());

		// A screen with help text (the Gregorian query) speaks it on Menu; on its hour field a long Enter
		// only goes home, its release opening no day details.
		GregDateSelectorActivity query = Robolectric.buildActivity(GregDateSelectorActivity.class).setup().get();
		spoken();
		key(query, KeyEvent.KEYCODE_MENU);
		assertEquals(Arrays.asList("上下滑动调整数值，右滑下一项，左滑上一项"), spoken());
		for (int i = 0; i < 3; i++)
			key(query, KeyEvent.KEYCODE_ENTER);
		Shadows.shadowOf(query).clearNextStartedActivities();
		longEnter(query);
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Shadows.shadowOf(query).getNextStartedActivity() == null);
	}
}
