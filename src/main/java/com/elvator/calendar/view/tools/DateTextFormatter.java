/*
 * Static helpers that turn a LunarDate into display strings and spoken sentences: Gregorian dates,
 * week numbers, weekdays, lunar month and day names, GanZhi year, month, day and hour names, the
 * zodiac year, festivals and almanac lists. Each piece fills a localized resource template or
 * appends a resource suffix, so wording and order come from the app's strings. Larger texts are
 * built from smaller ones. The full date speech uses the date-with-week speech, which joins the
 * Gregorian speech, the week-of-year text and the weekday symbol, and the lunar speech adds the
 * GanZhi sentence. Some helpers return an empty string for a null date, while others read the date
 * directly.
 */
package com.elvator.calendar.view.tools;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.calendar.core.ChineseZodiac;
import app.calendar.core.Festival;
import app.calendar.core.GanZhi;
import app.calendar.core.LunarDate;
import app.calendar.core.SolarTerm;
import app.calendar.core.util.SpeechText;
import app.calendar.db.Almanac;

import com.elvator.calendar.kc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTextFormatter {

    /**
     * Numbers weeks so that each one starts on weekday 2, where getWeekday counts 1 to 7. January
     * 1 opens week 1 only when it falls on weekdays 2 to 5. Otherwise, the days before the first
     * weekday 2 get week 0 and are then given the previous year's last week number.
     */
    public static int getWeekOfYear(Context context, LunarDate date) {
        LunarDate ld = date.clone();
        // Move the copy to January 1st of the same year
        ld.addMonths(1 - ld.getSolarMonth() - 1);
        ld.addDays(1-ld.getSolarDay());
        // This is zero for January 1 itself.
        int daysSinceYearStart = date.daysSince(ld);
        int week			  = 0;
        switch (ld.getWeekday()) {
            case 1:
                // January 1 is weekday 1, so that day alone is week 0, and each later weekday 2
                // starts a new week: day 1 gives (1+6)/7 = 1.
                week	=	(daysSinceYearStart+6) / 7;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Adding weekday-2 makes the count roll over on each weekday 2: for weekday 5, day
                // 3 gives 1+(3+3)/7 = 1 and day 4 gives 1+(4+3)/7 = 2.
                week	=	1+ (daysSinceYearStart+(ld.getWeekday()-2)) / 7;
                break;
            case 6:
            case 7:
                // For weekday 6, days 0 to 2 give 0 and day 3, the first weekday 2, gives (3+4)/7
                // = 1.
                week	=	(daysSinceYearStart+(ld.getWeekday()-2)) / 7;
                break;
            default:
                week	=	0;
                break;
        }

        // The date still belongs to the last week of the previous year
        if (week == 0) {
            // ld still holds January 1, so this step moves it to January 1 of the previous year,
            // whose weekday and length set that year's last week number.
            ld.addYears(-1);
            int new_year_weekday = ld.getWeekday() - 1;
            int year_days = LunarDate.daysInYear(ld.getSolarYear());
            // Each branch is a ceiling division of the previous year's day count, offset to match
            // the three cases above. For example, 365 days starting on weekday 2 (new_year_weekday
            // 1) gives 365/7 = 52, remainder 1, so 53.
            switch (new_year_weekday) {
                case 0:
                    week	=	(year_days-1) / 7;
                    if (((year_days-1) % 7) != 0) { week++; }
                    break;
                case 5:
                case 6:
                    week	=	(year_days-((8-new_year_weekday))) / 7;
                    if ((year_days-((8-new_year_weekday))) % 7 != 0) { week++; }
                    break;
                default:
                    week	=	(year_days+(new_year_weekday-1)) / 7;
                    if (((year_days+(new_year_weekday-1)) % 7) != 0) { week++; }
                    break;
            }
        }

        return week;
    }

    public static String getWeekOfYearText(Context context, LunarDate ld) {
        int week = getWeekOfYear(context, ld);
        return String.format(context.getString(R.string.week_num_of_year), week);
    }

    public static String getWeekDayIndexSymbol(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        int weekday = ld.getWeekday();
        String[] weeks = context.getResources().getStringArray(R.array.week_day_index_symbol);
        // getWeekday counts from 1, so the array is read at weekday-1 and needs seven entries in
        // that order.
        return weeks[weekday - 1];
    }

    public static String getWeekDaySymbol(Context context, LunarDate ld) {
        int weekday = ld.getWeekday();
        String[] weeks = context.getResources().getStringArray(R.array.week_day_symbol);
        return weeks[weekday - 1];
    }

    public static String getDayText(Context context, LunarDate date) {
        return getGanZhiDayText(context, date);
    }

    public static String getDateTimeSpeech(Context context, LunarDate date) {
        // ht_speak receives the GanZhi year, month, day and hour texts in that order.
        return String.format(context.getString(R.string.ht_speak), getYearText(context,date),
                getMonthText(context,date), getGanZhiDayText(context,date), getHourText(context,date));
    }

    public static String getGanZhiDayText(Context context, LunarDate date) {
        return GanZhi.ofDay(date).getFullName(context) + context.getString(R.string.day);
    }

    public static String getHourText(Context context, LunarDate date) {
        return GanZhi.ofHour(date).getFullName(context) + context.getString(R.string.time_hour);
    }

    public static String getMonthText(Context context, LunarDate date) {
        return GanZhi.ofMonth(date).getFullName(context) + context.getString(R.string.month);
    }

    public static String getYearText(Context context, LunarDate lunarDate) {
        if (lunarDate == null) {
            return "";
        }
        Resources r = context.getResources();
        return GanZhi.ofYear(lunarDate).getFullName(context) + r.getString(R.string.year);
    }
    public static String getZodiacName(Context context, LunarDate lunarDate) {
        // Uses getYear rather than getSolarYear.
        return ChineseZodiac.ofYear(lunarDate.getYear()).getName(context);
    }

    public static String getZodiacYearText(Context context, LunarDate lunarDate) {
        return getZodiacName(context, lunarDate) + context.getString(R.string.zodiac_year);
    }

    public static String getFestivalSpeech(final Context context, LunarDate ld) {
        String festivalInfo = getFestivalText(context, ld);
        return SpeechText.toSpeech(context, festivalInfo);
    }

    /**
     * The date's almanac as the home screen speaks it: its suit and avoid lists, each replaced by
     * no_data when the database has no row for the date.
     */
    public static String getAlmanacText(Context context, LunarDate date) {
        Almanac almanac = Almanac.loadByDate(context, date);
        String noData = context.getString(R.string.no_data);
        return context.getString(R.string.huang_liyi) + (almanac != null ? almanac.suit : noData) + "。"
                + context.getString(R.string.huang_li_ji) + (almanac != null ? almanac.avoid : noData) + "。";
    }

    public static String getFestivalText(Context context, LunarDate ld) {
        String festival_info = "";
        SolarTerm solarTerm = SolarTerm.termOnDay(ld);
        // The solar term with index 6 is left out, and any other term on this date comes before
        // the festivals.
        if (solarTerm != null && solarTerm.index != 6) {
            festival_info += solarTerm.getName(context);
        }
        Festival[] solarFestivals = Festival.getFestivalsOn(ld);
        for (int i = 0; i < solarFestivals.length; i++) {
            // A comma is added only after existing text, so there is no leading comma; with no
            // term and no festival the result is "".
            if (festival_info.length() > 0) {
                festival_info += ",";
            }
            festival_info += solarFestivals[i].getName(context);
        }
        return festival_info;
    }

    public static String getGregorianDateText(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        // Month and day are zero-padded by prefixing "0" and keeping the last two characters.
        // Month index 2 gives "3", then "03"; day 15 gives "015", then "15".
        String t1 = "" + (ld.getSolarMonth() + 1);
        t1 = "0" + t1;
        String t2 = "" + ld.getSolarDay();
        t2 = "0" + t2;

        return String.format(context.getString(R.string.gre_date), "" + ld.getSolarYear(),
                t1.substring(t1.length() - 2), t2.substring(t2.length() - 2));
    }

    public static String getGregorianDateWithWeek(Context context, LunarDate lunarDate) {
        return String.format(context.getString(R.string.greg_date_with_week),
                getGregorianDateText(context, lunarDate), getWeekDaySymbol(context, lunarDate));
    }

    public static String getFullDateSpeech(Context context, LunarDate ld) {
        return String.format(context.getString(R.string.full_date_speak_str),
                getDateWithWeekSpeech(context, ld), getLunarDateSpeech(context, ld));
    }

    public static String getFullDateSpeechWithFestival(Context context, LunarDate ld) {
        String text = context.getString(R.string.full_date_speak_str);
        String festivalInfo = getFestivalSpeech(context, ld);
        String datetime = getDateWithWeekSpeech(context, ld);
        // The festival speech is appended to the date-with-week speech with no separator, inside
        // the same template that getFullDateSpeech uses.
        return String.format(text, datetime + festivalInfo, getLunarDateSpeech(context, ld));
    }

    public static String getGregorianDateSpeech(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        // Only an English first locale gets the spelled-out month pattern; every other language
        // fills gre_date_speak from number-plus-suffix parts.
        if (TextUtils.equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage(), "en")) {
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd,yyyy");
            // getInstance starts at the current moment, and only the date fields are replaced.
            // Calendar.MONTH counts from 0 like getSolarMonth, and the leftover minutes and
            // seconds never reach the pattern.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, ld.getSolarYear());
            calendar.set(Calendar.MONTH, ld.getSolarMonth());
            calendar.set(Calendar.DAY_OF_MONTH, ld.getSolarDay());
            calendar.set(Calendar.HOUR_OF_DAY,0);
            Date dateTime = calendar.getTime();
            return format.format(dateTime);
        }
        return String.format(context.getString(R.string.gre_date_speak),
                getYearNumberText(context, ld), getMonthNumberText(context, ld),
                getDayOfMonthText(context, ld));
    }

    public static String getDateWithWeekSpeech(Context context, LunarDate lunarDate) {
        // The pieces are joined with commas: the Gregorian speech, then the week-of-year text,
        // then the weekday symbol.
        return getGregorianDateSpeech(context, lunarDate) + "," + getWeekOfYearText(context, lunarDate) + "," + getWeekDaySymbol(context, lunarDate);
    }

    public static String getDayOfMonthText(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        return ld.getSolarDay() + context.getResources().getString(R.string.day);
    }

    public static String getMonthNumberText(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        // Evaluation runs left to right, so the int addition happens before concatenation: month
        // index 0 becomes 1, followed by the month suffix.
        return ld.getSolarMonth() + 1 + context.getResources().getString(R.string.month);
    }

    public static String getYearNumberText(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        return ld.getSolarYear() + context.getResources().getString(R.string.year);
    }

    public static String getLunarDateText(Context context, LunarDate lunarDate) {
        // The parts are concatenated with no separator, and the month part brings its own leading
        // space.
        return getZodiacYearText(context, lunarDate) + getLunarMonthText(context, lunarDate) + getLunarDayText(context, lunarDate);
    }

    public static String getLunarDateWithHtText(Context context, LunarDate lunarDate) {
        return String.format(context.getString(R.string.lunar_date_with_ht),
                getLunarDateText(context, lunarDate),
                getDayText(context, lunarDate),
                getHourText(context, lunarDate));
    }

    public static String getLunarDateSpeech(Context context, LunarDate lunarDate) {
        return String.format(context.getString(R.string.lunar_date_with_ht_speak),
                getLunarDateText(context, lunarDate),
                getDateTimeSpeech(context, lunarDate));
    }

    public static String getLunarDayText(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        int day = ld.getDay();
        String[] days = context.getResources().getStringArray(R.array.lunar_day_symbol);
        // getDay counts from 1, so day 1 reads index 0, and the array needs an entry for every day
        // up to 30.
        return days[day - 1];
    }

    public static String getLunarMonthText(Context context, LunarDate ld) {
        if (ld == null) {
            return "";
        }
        // This array is indexed directly by getMonth, which therefore counts from 0: month 0 maps
        // to month_1 and month 11 to month_12.
        int[] monthIds = {
                R.string.month_1, R.string.month_2,
                R.string.month_3, R.string.month_4,
                R.string.month_5, R.string.month_6,
                R.string.month_7, R.string.month_8,
                R.string.month_9, R.string.month_10,
                R.string.month_11, R.string.month_12
        };
        Resources r = context.getResources();
        StringBuilder sb = new StringBuilder();
        // The result is a space, the leap marker if any, the month name, a space, and then
        // month_big for a 30-day month or month_small otherwise.
        sb.append(" ");
        int month = ld.getMonth();
        if (ld.isLeapMonth()) {
            sb.append(r.getString(R.string.leap));
        }

        sb.append(r.getString(monthIds[month])).append(" ").append(r.getString( ((LunarDate.monthLength(ld) == 30) ?
                R.string.month_big
                : R.string.month_small)));

        return sb.toString();
    }

    public static String getTimeSpeech(Context context, LunarDate ld) {
        // Both time templates take hour, minute and second, in that order.
        return String.format(context.getString(R.string.time_speak), ld.getHour(), ld.getMinute(), ld.getSecond());
    }

    public static String getTimeText(Context context, LunarDate ld) {
        return String.format(context.getString(R.string.time), ld.getHour(), ld.getMinute(), ld.getSecond());
    }
}
