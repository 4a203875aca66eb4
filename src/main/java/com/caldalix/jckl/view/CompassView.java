/*
 * Draws a compass dial of tick marks and labels that turns so the current heading sits at the top.
 * The host calls setAngle with a heading in degrees, which stores it and requests a redraw.
 * onSizeChanged works out the centre and radius that onDraw needs, and onDraw skips drawing until
 * that radius is positive. All drawing happens in drawScalesAndTexts: it rotates the whole dial by
 * the heading, then turns each label back so it stays upright.
 */
package com.caldalix.jckl.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.caldalix.jckl.R;

public class CompassView extends View {
    private Paint circlePaint;
    private Paint scalePaint;
    private Paint mainScalePaint; // 专门用于主刻度的画笔
    private Paint directionTextPaint;
    private Paint angleTextPaint;
    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Heading in degrees, set through setAngle; the dial is rotated by its negative, so a larger
     * value brings labels further clockwise round the ring to the top.
     */
    private float angle = 0;

    // 指针相关
    private Paint pointerPaint;  // 指针画笔
    /**
     * Only non-cardinal multiples of 30 get a numeric label; 15, 45, 75 and similar ticks are
     * drawn unlabelled.
     */
    private final float[] angleMarkers = {30, 60, 120, 150, 210, 240, 300, 330};
    /**
     * Indexed by tick angle / 90, so the order must follow 0, 90, 180 and 270 degrees in dial
     * space.
     */
    private final String[] directionTexts = {"北", "东", "南", "西"};

    public CompassView(Context context) {
        super(context);
        init();
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化画笔
        initPaints();
    }

    private void initPaints() {
        // 外圈画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        circlePaint.setAntiAlias(true);

        // 普通刻度画笔
        scalePaint = new Paint();
        scalePaint.setColor(Color.WHITE);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.scale_line_width));
        scalePaint.setAntiAlias(true);

        // 主刻度画笔
        mainScalePaint = new Paint();
        mainScalePaint.setColor(Color.WHITE);
        mainScalePaint.setStyle(Paint.Style.STROKE);
        mainScalePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.scale_line_width));
        mainScalePaint.setAntiAlias(true);

        // 方向文字画笔
        directionTextPaint = new Paint();
        directionTextPaint.setColor(Color.WHITE);
        directionTextPaint.setTextSize(40);
        directionTextPaint.setTextAlign(Paint.Align.CENTER);
        directionTextPaint.setFakeBoldText(true);
        directionTextPaint.setAntiAlias(true);

        // 角度文字画笔
        angleTextPaint = new Paint();
        angleTextPaint.setColor(Color.WHITE);
        angleTextPaint.setTextSize(28);
        angleTextPaint.setTextAlign(Paint.Align.CENTER);
        angleTextPaint.setAntiAlias(true);

        // 指针画笔
        pointerPaint = new Paint();
        pointerPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_color));
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setAntiAlias(true);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 600 x 800 view gives centre (300, 400) and radius 300 minus the padding
        // dimension.
        centerX = w / 2;
        centerY = h / 2;
        // The padding must leave room outside the circle, because labels are drawn up to 50 px
        // beyond radius.
        radius = Math.min(centerX, centerY) - getResources().getDimensionPixelOffset(R.dimen.compass_padding);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the first frames before onSizeChanged and views smaller than twice the padding,
        // where the radius would be zero or negative.
        if (radius <= 0) return;

        // 绘制刻度和文字
        drawScalesAndTexts(canvas);
    }

    // 绘制刻度和文字（支持主刻度专用画笔）
    private void drawScalesAndTexts(Canvas canvas) {
        // Rotating by -angle - 90 turns dial angle 0, which points right in canvas space, to the
        // top; Android rotates clockwise for positive degrees. With angle 0, North is at the top
        // and East (dial 90, pointing down) moves to the right. With angle 90, East comes to the
        // top.
        canvas.save();
        // 对齐方向并按角度旋转
        canvas.rotate(-angle -90, centerX, centerY);
        // 刻度线
        for (int i = 0; i < 24; i++) {
            // 24 steps of 15 degrees cover the full circle once.
            float currentAngle = i * 15;
            // True for 0, 90, 180 and 270 only, giving the four direction labels.
            boolean isMainScale = (currentAngle % 90 == 0);
            boolean isAngleMarker = isAngleMarker(currentAngle);

            // 计算刻度线坐标
            float startX = centerX + (radius - (isMainScale ? 40 : 20)) * (float) Math.cos(Math.toRadians(currentAngle));
            float startY = centerY + (radius - (isMainScale ? 40 : 20)) * (float) Math.sin(Math.toRadians(currentAngle));
            float stopX = centerX + radius * (float) Math.cos(Math.toRadians(currentAngle));
            float stopY = centerY + radius * (float) Math.sin(Math.toRadians(currentAngle));

            // 根据是否为主刻度选择画笔
            Paint currentPaint = isMainScale ? mainScalePaint : scalePaint;
            canvas.drawLine(startX, startY, stopX, stopY, currentPaint);

            // 绘制刻度文字
            if (isMainScale || isAngleMarker) {
                // Direction labels sit 50 px outside the rim and numeric labels 40 px outside.
                float textX = centerX + (radius + 50 - (isMainScale?0:10)) * (float) Math.cos(Math.toRadians(currentAngle));
                float textY = centerY + (radius + 50 - (isMainScale?0:10)) * (float) Math.sin(Math.toRadians(currentAngle));

                canvas.save();
                // 反向旋转文字，使其保持正向
                canvas.rotate(angle+90, textX, textY);
                if (isMainScale) {
                    String direction = directionTexts[(int) (currentAngle / 90)];
                    // drawText places text on its baseline, so shifting down by a third of the
                    // text size roughly centres the glyphs vertically on the computed point.
                    canvas.drawText(direction, textX, textY + directionTextPaint.getTextSize()/3, directionTextPaint);
                } else if (isAngleMarker) {
                    String angleText = (int) currentAngle + "°";
                    canvas.drawText(angleText, textX, textY + angleTextPaint.getTextSize()/3, angleTextPaint);
                }
                canvas.restore();
            }
        }
        canvas.restore();
    }

    // 绘制指针（从圆心指向上方的三角形）
    private void drawPointer(Canvas canvas) {
        canvas.save();
        canvas.rotate(-angle, centerX, centerY);

        Path pointerPath = new Path();

        float pointerEndY = centerY - radius/2; // 指针尖端Y坐标（固定指向上方）

        pointerPath.moveTo(centerX, pointerEndY);
        pointerPath.lineTo(centerX - 20, centerY);
        pointerPath.lineTo(centerX + 20, centerY);
        pointerPath.close();
        // 绘制指针
        canvas.drawPath(pointerPath, pointerPaint);

        canvas.restore();
    }

    private boolean isAngleMarker(float angle) {
        for (float marker : angleMarkers) {
            // The 0.1 tolerance lets the check tolerate float rounding, since tick angles are
            // computed as i * 15.
            if (Math.abs(angle - marker) < 0.1f) {
                return true;
            }
        }
        return false;
    }

    // 设置方位角并重绘
    public void setAngle(float newAngle) {
        this.angle = newAngle;
        invalidate();
    }
}
