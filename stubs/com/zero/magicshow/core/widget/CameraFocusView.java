/* Replacement of the private MagicShow fork's focus marker (not served): a square drawn where the user tapped. */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x = -1;
    private float y = -1;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.YELLOW);
    }

    public void showAt(float x, float y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    public void reset() {
        x = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (x < 0) return;
        float half = 36 * getResources().getDisplayMetrics().density;
        canvas.drawRect(x - half, y - half, x + half, y + half, paint);
    }
}
