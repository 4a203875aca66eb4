/*
 * Declares the gesture hooks a view would call for touch down, move and up, scrolls, flings,
 * bitmap transforms and drawing. As shown, every method body is throw null, which raises a
 * NullPointerException as soon as it is called. Callers therefore get no return value or side
 * effect from any of these methods.
 */
package app.image.view.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * 各种手势处理
 *
 */
public class GestureHandler {

  /**
   * move事件
   */
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
    throw null;
  }

  /**
   * fling事件
   */
  public boolean startFling(FlingScroller scroller) {
    throw null;
  }

  /**
   * down事件
   */
  public void onTouchDown(MotionEvent e) {
    throw null;
  }

  /**
   * up事件
   */
  public void onTouchUp(MotionEvent e) {
    throw null;
  }

  /**
   * move事件
   */
  public void onTouchMove(MotionEvent e) {
    throw null;
  }

  /**
   * transform矩阵变换
   */
  public Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
    throw null;
  }

  /**
   * 是否正在滑动
   */
  public boolean isScrolling() {
    throw null;
  }

  /**
   * 绘图
   */
  public void draw(Canvas canvas) {
    throw null;
  }

}
