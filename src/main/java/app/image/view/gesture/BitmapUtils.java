/*
 * Bitmap helpers: recycle several bitmaps at once, and turn a finger position into a rotation
 * angle around a center point.
 */
package app.image.view.gesture;

import android.graphics.Bitmap;

/**
 * Bitmap 工具类
 * 
 */
public class BitmapUtils {
  /**
   * 回收多个bitmap对象
   */
  public static void recycleAll(Bitmap... bitmaps) {
    // Null and already-recycled bitmaps are skipped. An exception on one bitmap is caught, so the
    // rest are still recycled.
    for (Bitmap bitmap : bitmaps) {
      if (bitmap != null) {
        try {
          if (!bitmap.isRecycled()) {
            bitmap.recycle();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 
   * @param x
   *          屏幕中心x
   * @param y
   *          屏幕中心y
   * @param c_x
   *          用户手指x
   * @param c_y
   *          用户手指y
   */
  public static float calculateAngle(float x, float y, float c_x, float c_y) {
    // The numerator y - y is 0, so this slope is 0 for any nonzero x. When x is 0 it is 0/0, which
    // is NaN, and then every branch below returns NaN.
    float k_original = (y - y) / (2 * x - x);
    float k_current = (c_y - y) / (c_x - x);
    // With k_original 0, this reduces to |k_current|, and angle becomes atan of the finger's slope
    // in degrees.
    double portion = Math.abs(k_original - k_current) / (k_original * k_current + 1);
    double radian = Math.atan(portion);
    float angle = (float) (radian / Math.PI * 180);
    float rotate = 0f;
    // The result is measured clockwise from straight up, with screen y growing downward. For
    // center (100,100), finger (200,0) gives slope -1, angle 45, and rotate 45; finger (200,200)
    // gives 90 + 45 = 135.
    if (c_x > x && c_y <= y) {// 第一象限
      rotate = 90 - angle;
    } else if (c_x > x && c_y > y) {// 第二象限
      rotate = 90 + angle;
    } else if (c_x < x && c_y > y) {// 第三象限
      rotate = 270 - angle;
    } else if (c_x < x && c_y <= y) {// 第四象限
      rotate = 270 + angle;
    } else if (c_x == x && c_y < y) {
      rotate = 0;
    } else if (c_x == x && c_y > y) {// 180度
      rotate = 180;
    }
    return rotate;
  }

}
