/* Replacement of the private MagicShow fork's filter helper (not served): the filter list with a thumbnail and a label each. */
package com.zero.magicshow.filter.helper;

import com.caldalix.jckl.R;

public class FilterTypeHelper {
    public static final MagicFilterType[] FILTER_TYPES = MagicFilterType.values();

    /** One placeholder thumbnail for every filter; the label tells them apart. */
    public static int FilterType2Thumb(MagicFilterType type) {
        return R.drawable.filter_thumb;
    }

    public static String FilterType2Name(MagicFilterType type) {
        switch (type) {
            case WARM: return "暖色";
            case COOL: return "冷色";
            case BRIGHT: return "明亮";
            case SEPIA: return "怀旧";
            case GRAY: return "黑白";
            case VIVID: return "鲜艳";
            case FADE: return "淡雅";
            default: return "原图";
        }
    }
}
