/*
 * Plain JUnit checks of LunarDate's conversion of Gregorian dates into lunar month and day names,
 * including a leap month and days around a lunar new year, and of ChineseYearUtil's cycle and
 * zodiac year names.
 */
package com.caldalix.jckl.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LunarDateTest {

    /**
     * The instance is set and read at once, so the result depends only on the date passed here.
     */
    private static String lunar(String date) {
        LunarDate lunarDate = LunarDate.getInstance();
        lunarDate.setDate(date);
        return lunarDate.getLunarMonth() + lunarDate.getLunarDay();
    }

    @Test
    public void lunarDatesCountLeapMonthsAndYearEnds() {
        assertEquals("正月初一", lunar("1900-01-31"));
        assertEquals("正月初一", lunar("2024-02-10"));
        assertEquals("闰二月初一", lunar("2023-03-22"));
        assertEquals("三月初一", lunar("2023-04-20"));
        assertEquals("腊月廿九", lunar("2025-01-28"));
        assertEquals("冬月初五", lunar("2026-12-13"));
    }

    @Test
    public void yearNamesFollowTheSixtyYearCycle() {
        assertEquals("甲辰年", ChineseYearUtil.getYearTitle(2024));
        assertEquals("龙年", ChineseYearUtil.getYearSubtitle(2024));
        assertEquals("丙午年", ChineseYearUtil.getYearTitle(2026));
        assertEquals("马年", ChineseYearUtil.getYearSubtitle(2026));
    }
}
