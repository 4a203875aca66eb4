/* Replacement of XPopup's PopupAnimation (not served here): the built-in animations, none used. */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
