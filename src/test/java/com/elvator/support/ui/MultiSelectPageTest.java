/*
 * Hosts an anonymous MultiSelectPage in a minimal CommonListActivity and drives it with keys,
 * checking the spoken lines and every row's check state. rows() renders the adapter as row texts
 * with "+" after checked ones, so one string shows both the label of the first row, which switches
 * between select all and deselect all, and each row's check mark.
 */
package com.elvator.support.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.elvator.calendar.AppTest;
import com.elvator.common.R;
import com.elvator.common.view.BaseListItem;
import com.elvator.common.view.ListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** MultiSelectPage as a library caller uses it: a page of a CommonListActivity. */
public class MultiSelectPageTest extends AppTest {

	public static class PickActivity extends CommonListActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			enter(new MultiSelectPage() {
				{
					// The page shows selectAllItem or deselectAllItem as its first row, whichever
					// applies, so both must be set before the page is entered.
					selectAllItem = new ListItem(1, "全选");
					deselectAllItem = new ListItem(2, "全不选");
				}

				@Override
				public String getPromptText() {
					return "选择节日";
				}

				@Override
				public void fillListView(List<BaseListItem> items) {
					items.add(new ListItem(10, "春节"));
					items.add(new ListItem(11, "中秋节"));
				}

				@Override
				public void refreshList() {
					// Redraws the list after a check state changes, so rows() reads the new marks.
					notifyDataSetChanged();
				}
			});
		}
	}

	static String rows(PickActivity activity) {
		ListView list = activity.findViewById(R.id.list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ListItem item = (ListItem) list.getAdapter().getItem(i);
			// "+" marks a checked row; the trailing space is trimmed on return.
			rows.append(item.text).append(item.isChecked() ? "+" : "").append(' ');
		}
		return rows.toString().trim();
	}

	@Test
	public void selectAllDeselectAllAndToggleOne() {
		PickActivity page = Robolectric.buildActivity(PickActivity.class).setup().get();
		// The prompt, the phrase 进入多选 and the first row are said together when the page is
		// entered.
		assertEquals(Arrays.asList("选择节日,进入多选:全选"), spoken());
		assertEquals("全选 春节 中秋节", rows(page));
		// ENTER on the first row checks every row and switches the first row to 全不选; a second
		// ENTER there undoes both.
		key(page, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("已全选"), spoken());
		assertEquals("全不选 春节+ 中秋节+", rows(page));
		key(page, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("已取消全选"), spoken());
		assertEquals("全选 春节 中秋节", rows(page));
		key(page, KeyEvent.KEYCODE_DPAD_DOWN);
		key(page, KeyEvent.KEYCODE_DPAD_DOWN);
		// Two moves down reach 中秋节; checking it alone leaves the first row as 全选.
		key(page, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("春节", "中秋节", "已选中"), spoken());
		assertEquals("全选 春节 中秋节+", rows(page));
		key(page, KeyEvent.KEYCODE_ENTER);
		assertEquals(Arrays.asList("未选中"), spoken());
		assertEquals("全选 春节 中秋节", rows(page));
	}
}
