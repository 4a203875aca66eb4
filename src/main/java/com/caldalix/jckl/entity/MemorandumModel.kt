package com.caldalix.jckl.entity

import org.litepal.crud.LitePalSupport

/** A memo the user wrote, offered again as a text sticker. */
class MemorandumModel : LitePalSupport() {
    /**
     * Defaults to empty, so content is never null.
     */
    var content: String = ""
}
