/* Replacement of the private MagicShow fork's picture sticker (not served): a drawable at its own size. */
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    /** Size used when the drawable has none of its own (e.g. a colour). */
    private static final int DEFAULT_SIZE = 200;

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        int width = drawable.getIntrinsicWidth();
        return width > 0 ? width : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int height = drawable.getIntrinsicHeight();
        return height > 0 ? height : DEFAULT_SIZE;
    }

    @Override
    public void draw(Canvas canvas) {
        int left = (int) getLeft();
        int top = (int) getTop();
        drawable.setBounds(left, top, left + getWidth(), top + getHeight());
        drawable.draw(canvas);
    }
}
