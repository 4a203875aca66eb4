/*
 * Parses a Gregorian date and counts whole days from the lunar epoch. It then walks the year
 * table, subtracting each year's length. Within the found year it subtracts month lengths, placing
 * the leap month's days right after the ordinary month of the same number, until the remainder
 * falls inside one month. The result goes into three fields that getLunarMonth and getLunarDay
 * format, so setDate must run first; before it, both getters throw on index -1.
 */
package com.caldalix.jckl.util;

// Chinese lunar calendar month and day for a Gregorian date, for lunar years 1900 to 2100,
// found by counting days from 1900-01-31, which was lunar 1900-01-01.

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class LunarDate {

    /**
     * One shared static parser in the device time zone; only its year, month and day are used.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * One int per lunar year from 1900: bits 15..4 are months 1..12 (set = 30 days, clear = 29),
     * bits 3..0 the leap month (0 = none) and bit 16 the leap month's length (set = 30 days).
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
            0x0d520 // 2100
    };

    /**
     * Indexed by month minus one; months 11 and 12 use 冬 and 腊 instead of digits.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Indexed by digit minus one, so DIGITS[9] is 十 for day 10.
     */
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Written together only by set(); lunarDay counts from 1.
     */
    private int lunarMonth;
    private int lunarDay;
    private boolean leap;

    public static LunarDate getInstance() {
        return new LunarDate();
    }

    /** Takes a "yyyy-MM-dd" date; dates outside lunar 1900 to 2100 throw IllegalArgumentException. */
    public void setDate(String date) {
        Calendar local = Calendar.getInstance();
        try {
            local.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            // An unparseable date becomes IllegalArgumentException, like the out-of-range cases.
            throw new IllegalArgumentException(e);
        }
        // Whole days since 1900-01-31, counted in UTC so that daylight saving cannot shift them.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the hour, minute, second and millisecond, and the later set keeps them at
        // zero. Both instants are therefore UTC midnights, and the division below is exact.
        utc.clear();
        utc.set(1900, Calendar.JANUARY, 31);
        long start = utc.getTimeInMillis();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        // 1900-03-01 gives 29, because February 1900 has 28 days; 1900-01-31 itself gives 0, which
        // is lunar 正月初一.
        long offset = (utc.getTimeInMillis() - start) / 86400000L;
        if (offset < 0) {
            throw new IllegalArgumentException("Before lunar 1900: " + date);
        }

        int year = 0;
        // Each pass removes one whole lunar year. Afterwards, year is the index counted from 1900
        // and offset is less than that year's length.
        while (year < LUNAR_INFO.length && offset >= yearDays(LUNAR_INFO[year])) {
            offset -= yearDays(LUNAR_INFO[year]);
            year++;
        }
        // Running past the last entry means the date lies after the table's final year.
        if (year == LUNAR_INFO.length) {
            throw new IllegalArgumentException("After lunar 2100: " + date);
        }
        int info = LUNAR_INFO[year];
        int leapMonth = info & 0xf;
        // The loop needs no bound: offset is less than the year's length, so some month, ordinary
        // or leap, must take it.
        for (int month = 1; ; month++) {
            int days = monthDays(info, month);
            // If month 1 has 29 days, an offset of 29 skips it and leaves 0, which becomes month
            // 2, day 1.
            if (offset < days) {
                set(month, false, offset);
                return;
            }
            offset -= days;
            // The leap month is tried only after the ordinary month with the same number is used
            // up.
            if (month == leapMonth) {
                days = (info & 0x10000) != 0 ? 30 : 29;
                if (offset < days) {
                    set(month, true, offset);
                    return;
                }
                offset -= days;
            }
        }
    }

    private void set(int month, boolean isLeap, long offset) {
        lunarMonth = month;
        leap = isLeap;
        // offset counts from 0 within the month, so 0 becomes day 1.
        lunarDay = (int) offset + 1;
    }

    private static int monthDays(int info, int month) {
        // 0x10000 >> month tests bit 16 minus month: month 1 tests 0x8000 and month 12 tests 0x10.
        return (info & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int info) {
        // Twelve months of 29 or 30 days give 348 to 360; a leap month adds 29 or 30 more, up to
        // 390.
        int sum = 0;
        for (int month = 1; month <= 12; month++) {
            sum += monthDays(info, month);
        }
        if ((info & 0xf) != 0) {
            sum += (info & 0x10000) != 0 ? 30 : 29;
        }
        return sum;
    }

    /** For example "正月", "冬月", "腊月" or "闰六月". */
    public String getLunarMonth() {
        // lunarMonth 11 gives "冬月"; the leap flag adds a leading 闰.
        return (leap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
    }

    /** For example "初一", "十一", "二十", "廿九" or "三十". */
    public String getLunarDay() {
        // Days 1 to 10 use 初, so 10 gives 初十.
        if (lunarDay <= 10) {
            return "初" + DIGITS[lunarDay - 1];
        }
        // Days 11 to 19: 15 gives 十五 through DIGITS[4].
        if (lunarDay < 20) {
            return "十" + DIGITS[lunarDay - 11];
        }
        if (lunarDay == 20) {
            return "二十";
        }
        // Days 21 to 29 use 廿, so 21 gives 廿一.
        if (lunarDay < 30) {
            return "廿" + DIGITS[lunarDay - 21];
        }
        // Only day 30 reaches here, since no month has more than 30 days.
        return "三十";
    }
}
