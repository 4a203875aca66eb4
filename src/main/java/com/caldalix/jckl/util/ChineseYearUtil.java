package com.caldalix.jckl.util;

/** The sexagenary (干支) name and the zodiac animal of a year, computed from the year number. */
public class ChineseYearUtil {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    /** For example 2024 -> "甲辰年"; year 4 was 甲子. */
    public static String getYearTitle(int year) {
        int offset = year - 4;
        // The +10 and +12 keep indices non-negative for years before 4. For example, year 3 gives
        // 癸 and 亥.
        return "" + STEMS.charAt((offset % 10 + 10) % 10) + BRANCHES.charAt((offset % 12 + 12) % 12) + "年";
    }

    /** For example 2024 -> "龙年". */
    public static String getYearSubtitle(int year) {
        return ANIMALS.charAt(((year - 4) % 12 + 12) % 12) + "年";
    }
}
