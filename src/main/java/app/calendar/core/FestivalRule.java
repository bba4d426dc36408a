package app.calendar.core;

import java.util.ArrayList;
import java.util.Calendar;

public enum FestivalRule {
    /**
     * 阳历日期
     */
    SOLAR,
    /**
     * 农历节日
     */
    LUNAR,
    /**
     * 每月第几个星期几
     */
    MOUTH_WEEK_DAY,
    /**
     * 寒食节
     */
    COLD_FOOD,
    /**
     * 初伏中伏
     */
    FU,
    /**
     * 末伏
     */
    MOFU,
    /**
     * 每月最后一个星期几
     */
    MOUTH_LAST_WEEK_DAY;

    /**
     * 根据不同的规则，将code的数据解析为阳历日期
     *
     * @param year 求该节日对应的年份
     * @param code 不同的规则有不同的定义
     * @return 解析得到的阳历节日，若不存在相应节日，则返回null
     */
    public LunarDate toDate(int year, int code) {
        switch (this) {
            case LUNAR: //农历节日，code代表农历月日
                // code is lunar month*100+day; false selects the non-leap month.
                return LunarDate.fromLunar(year, code / 100, false, code % 100);
            case SOLAR: //阳历节日，code的格式mmdd，转换成阳历
                return LunarDate.fromSolar(year, code / 100, code % 100);
            case MOUTH_WEEK_DAY: //每月第几个星期几，code的格式mwd，m表示月份，w表示第几个星期，d表示星期几
                int m = code / 100;
                LunarDate d = LunarDate.fromSolar(year, m, 1);
                if (d == null)
                    return null;
                // Example: code 523 with firstWeekday 5 gives first day 3 + (7 - 5 + 1) = 6, then +7, so
                // day 13.
                int firstWeekday = d.getWeekday() - 1; //当月1日的星期序号，为0时记为7
                if (firstWeekday == 0)
                    firstWeekday = 7;
                d = LunarDate.fromSolar(year, m, (code / 10 % 10 - 1) * 7 + (code % 10 >= firstWeekday
                        ? code % 10 - firstWeekday + 1 : code % 10 + (7 - firstWeekday + 1)));
                return d;
            case MOUTH_LAST_WEEK_DAY: //每个月最后一个星期几的节日，code格式mwd，m代表月份，w代表星期几
                int month = code / 10, day = code % 10;
                // Maps weekday 7 to Calendar.SUNDAY and 1..6 to 2..7. month is passed
                // unchanged to both Calendar.MONTH and fromSolar.
                int calendarWeekday = day == 7 ? Calendar.SUNDAY : day + 1; //周日是1，周一是2
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, 1);
                // Moves to the first of the next month, so the first step back lands on the
                // month's last day. The loop ends within 7 steps.
                c.add(Calendar.MONTH, 1);
                while (true) {
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    if (c.get(Calendar.DAY_OF_WEEK) == calendarWeekday) {
                        d = LunarDate.fromSolar(year, month, c.get(Calendar.DAY_OF_MONTH));
                        return d;
                    }
                }
            case COLD_FOOD:
                return new ColdFoodFestival().getDate(year);
            case FU:
                // The code-th 庚 day from the term's own day on, so code must be at least 1 or the
                // count never ends.
                return FuFestival.advanceToNthDay(SolarTerm.byIndex(11).toDate(year), code);
            case MOFU:
                return FuFestival.advanceToNthDay(SolarTerm.byIndex(14).toDate(year), 1);
        }
        return null;
    }

    /**
     * 根据不同的规则，将code的数据解析为年内所有对应的阳历日期
     *
     * @param year 求该节日对应的年份
     * @param code 不同的规则有不同的定义
     * @return 解析得到的阳历节日序列
     */
    public LunarDate[] toDates(int year, int code) {
        switch (this) {
            case LUNAR:
                ArrayList<LunarDate> dates = new ArrayList<LunarDate>(2);
                // A festival of the previous lunar year can fall early in this solar year. Both
                // years are tried, so the result holds 0, 1 or 2 dates.
                for (int i = year - 1; i <= year; i++) {
                    LunarDate date = toDate(i, code);
                    if (date.getSolarYear() == year)
                        dates.add(date);
                }
                return dates.toArray(new LunarDate[0]);
            default:
                return new LunarDate[]{toDate(year, code)};
        }
    }
}
