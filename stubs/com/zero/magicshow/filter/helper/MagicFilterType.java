/* Replacement of the private MagicShow fork's filter list (not served): the filters the app offers, NONE first. */
package com.zero.magicshow.filter.helper;

public enum MagicFilterType {
    NONE, WARM, COOL, BRIGHT, SEPIA, GRAY, VIVID, FADE
}
