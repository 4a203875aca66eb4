/* Replacement of the private MagicShow fork's sticker (not served): something drawn at a position that can be hit and moved. */
package com.zero.magicshow.stickers;

import android.graphics.Canvas;

public abstract class Sticker {
    private float left;
    private float top;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker with its top-left corner at (getLeft(), getTop()). */
    public abstract void draw(Canvas canvas);

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public void setPosition(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public void moveBy(float dx, float dy) {
        left += dx;
        top += dy;
    }

    public boolean contains(float x, float y) {
        return x >= left && x <= left + getWidth() && y >= top && y <= top + getHeight();
    }
}
