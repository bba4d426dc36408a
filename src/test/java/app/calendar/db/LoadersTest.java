/*
 * Reads rows through the app's database loaders and checks, for each loader, one row that matches
 * and a null result for a key with no row or for null. It then checks that updating or deleting a
 * favorite by an id no row has leaves the stored favorite as it was.
 */
package app.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvator.calendar.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.calendar.core.Festival;
import app.calendar.core.LunarDate;
import app.calendar.core.Mansion;
import app.calendar.core.SolarTerm;

/** The loaders over the bundled database and the favorites table: a row that matches, and none. */
public class LoadersTest extends AppTest {

	@Test
	public void bundledRowsOrNull() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Almanac rows are keyed by year, zero-based month and day.
		Almanac almanac = Almanac.loadByDate(ctx, LunarDate.fromSolar(2026, 10, 15));
		// suit and avoid hold comma-joined lists.
		assertEquals("求医,破屋坏垣", almanac.suit);
		assertEquals("嫁娶,开市,动土,出行", almanac.avoid);
		assertNull(Almanac.loadByDate(ctx, LunarDate.fromSolar(2024, 1, 10)));
		assertNull(Almanac.loadByDate(ctx, null));

		LunarDate spring = LunarDate.fromSolar(2024, 2, 21);
		// The database Constellation row is found by the core Constellation computed for the date;
		// the fully qualified name keeps the two classes apart.
		assertEquals("3月21日至4月20日", Constellation.loadByIndex(ctx,
				app.calendar.core.Constellation.ofDate(spring)).dateDesc);
		assertNull(Constellation.loadByIndex(ctx, null));

		FestivalInfo springFestival = FestivalInfo.loadById(ctx, Festival.fromCode(200));
		assertEquals("每年农历正月初一", springFestival.name);
		assertTrue(springFestival.introRaw.contains("春节"));
		assertEquals("夏至后第三个庚日", FestivalInfo.loadById(ctx, Festival.fromCode(500)).name);
		// Code 1 has no festival row, so loadById gives null.
		assertNull(FestivalInfo.loadById(ctx, Festival.fromCode(1)));
		assertNull(FestivalInfo.loadById(ctx, null));

		SolarTermDetail dongzhi = SolarTermDetail.loadById(ctx, SolarTerm.byIndex(23));
		assertTrue(dongzhi.name.contains("黄经270度"));
		assertTrue(dongzhi.mores.length() > 0);
		assertNull(SolarTermDetail.loadById(ctx, null));

		// Every day has its mansion's row, and the mansions keep step with the week: 角木蛟 on a
		// Thursday (木), 房日兔 on a Sunday (日) and so on.
		for (int day = 1; day <= 28; day++) {
			LunarDate date = LunarDate.fromSolar(2024, 1, day);
			int mansion = Mansion.mansionOf(ctx, date);
			String star = StarInfo.loadById(ctx, mansion).name;
			// The mansion's name resource and the loaded row share their first character, so
			// mansionOf's index and the row agree.
			assertEquals(ctx.getString(Mansion.getMansionResIds()[mansion]).substring(0, 1), star.substring(0, 1));
			// getWeekday is 1 for Sunday, as 日 heads the string, and the second character of the
			// mansion name must be that weekday's character.
			assertEquals(date.toString(), "日月火水木金土".charAt(date.getWeekday() - 1), star.charAt(1));
		}
		assertEquals("角木蛟", StarInfo.loadById(ctx, 0).name);
		// Index 28 has no row.
		assertNull(StarInfo.loadById(ctx, 28));
	}

	@Test
	public void favoritesByAnIdThatDoesNotExistChangeNothing() {
		Context ctx = RuntimeEnvironment.getApplication();
		FavoriteStore.FavoriteLoader loader = new FavoriteStore.FavoriteLoader(ctx);
		loader.insert(ctx, "春节", LunarDate.fromSolar(2024, 1, 10));
		// The inserted favorite is read back as the first row; id + 100 is taken as an id that no
		// row has.
		int id = loader.getAll(ctx).get(0).id;
		loader.updateInfo(ctx, "无", id + 100);
		loader.delete(ctx, id + 100);
		// Both calls leave the table alone: one row remains and its info is unchanged.
		ArrayList<FavoriteStore> all = loader.getAll(ctx);
		assertEquals(1, all.size());
		assertEquals("春节", all.get(0).info);
	}
}
