/*
 * Draws a horizontal row of page markers: the current page is a pill-shaped rounded rectangle and
 * every other page is a filled dot, laid out left to right from x = 0 and centred vertically.
 * Sizes start in dp and are converted to pixels once in init, which every constructor calls, and
 * again in setSizes. onMeasure and onDraw then use the same pixel values, so the measured width
 * matches what is drawn. setTotalPages and setSizes request a new layout because they change the
 * width, while setCurrentPage and setColors only redraw.
 */
package com.caldalix.jckl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private Paint unselectedPaint;  // 未选中状态画笔
    private Paint selectedPaint;    // 选中状态画笔
    private int unselectedColor = Color.parseColor("#D9D9D9");
    private int selectedColor = Color.parseColor("#F59E0B");
    /**
     * These defaults are in dp; init overwrites each field in place with its pixel value,
     * truncated to int, so at density 2.75 the 4 dp radius becomes 11 px.
     */
    private int indicatorRadius = 4; // 未选中指示器半径(4dp)
    private int selectedWidth = 16;  // 选中状态宽度(16dp)
    private int selectedHeight = 8;  // 选中状态高度(8dp)
    private int indicatorSpacing = 8; // 指示器间距(8dp)
    
    /**
     * Assigning this field directly skips the requestLayout and invalidate that setTotalPages
     * performs.
     */
    public int totalPages = 0;    // 总页数
    private int currentPage = 0;   // 当前页码

    public PageIndicatorView(Context context) {
        super(context);
        init();
    }

    /**
     * Scales by the display density, so 16 dp at density 3.0 gives 48 px.
     */
    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private void init() {
        // 初始化未选中状态画笔
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(unselectedColor);
        unselectedPaint.setStyle(Paint.Style.FILL);

        // 初始化选中状态画笔
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);
        
        // 转换dp到px
        indicatorRadius = (int) dp2px(indicatorRadius);
        selectedWidth = (int) dp2px(selectedWidth);
        selectedHeight = (int) dp2px(selectedHeight);
        indicatorSpacing = (int) dp2px(indicatorSpacing);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (totalPages <= 0) {
            return;
        }
        
        int viewHeight = getHeight();
        int centerY = viewHeight / 2;
        int startX = 0;
        
        for (int i = 0; i < totalPages; i++) {
            // startX advances by the width of whatever was just drawn, so the pill can sit at any
            // index and every later marker shifts right by its extra width.
            if (i == currentPage) {
                // 绘制选中状态 - 圆角矩形
                int left = startX;
                int top = centerY - selectedHeight / 2;
                int right = left + selectedWidth;
                int bottom = centerY + selectedHeight / 2;
                
                RectF rect = new RectF(left, top, right, bottom);
                // A corner radius of half the height makes both ends fully round; a 24 px tall
                // pill gets radius 12.
                canvas.drawRoundRect(rect, selectedHeight / 2, selectedHeight / 2, selectedPaint);
                
                startX += selectedWidth + indicatorSpacing;
            } else {
                // 绘制未选中状态 - 圆点
                int centerX = startX + indicatorRadius;
                canvas.drawCircle(centerX, centerY, indicatorRadius, unselectedPaint);
                
                // At density 3 a dot advances 24 px of diameter plus 24 px of spacing, 48 px in
                // all.
                startX += indicatorRadius * 2 + indicatorSpacing;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // 计算所需的总宽度
        int width = 0;
        // 选中状态的宽度
        width += selectedWidth;
        // 未选中状态的宽度
        width += (totalPages - 1) * (indicatorRadius * 2 + indicatorSpacing);
        
        // Height is the taller of the pill and a dot diameter, 8 dp for both with the defaults.
        int height = Math.max(selectedHeight, indicatorRadius * 2);
        
        setMeasuredDimension(width, height);
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        // Indexes outside 0..totalPages-1 are ignored and the previous selection stays, so the
        // page count has to be set before selecting a page.
        if (currentPage >= 0 && currentPage < totalPages) {
            this.currentPage = currentPage;
            invalidate();
        }
    }

    public void setColors(int unselectedColor, int selectedColor) {
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        // onDraw reads colors from the paints, not from the fields, so the paints must be updated
        // for the change to show.
        unselectedPaint.setColor(unselectedColor);
        selectedPaint.setColor(selectedColor);
        invalidate();
    }

    public void setSizes(int indicatorRadius, int selectedWidth, int selectedHeight, int indicatorSpacing) {
        // Arguments are taken in dp and converted the same way init converts the defaults.
        this.indicatorRadius = (int) dp2px(indicatorRadius);
        this.selectedWidth = (int) dp2px(selectedWidth);
        this.selectedHeight = (int) dp2px(selectedHeight);
        this.indicatorSpacing = (int) dp2px(indicatorSpacing);
        requestLayout();
        invalidate();
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
