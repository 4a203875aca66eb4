/*
 * Draws a filled rectangle from the left edge whose width is the view's width scaled by a
 * percentage.
 */
package com.caldalix.jckl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A flat bar filled from the left to the given percentage.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width times progress over 100f: 50 on a 300 px view fills 0 to 150. Float division keeps
        // fractions, and values outside 0 to 100 are drawn as given.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
