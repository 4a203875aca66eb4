/*
 * Forces each scroll started through either startScroll overload to last scrollDuration
 * milliseconds, 1500 by default, whatever duration the caller passes.
 */
package app.image.util.common;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

  public int scrollDuration = 1500;

  public FixedDurationScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }
  

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // The caller's duration argument is discarded.
    super.startScroll(startX, startY, dx, dy, scrollDuration);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy) {
    super.startScroll(startX, startY, dx, dy, scrollDuration);
  }

  /**
   * Changes only scrolls started after this call; a scroll already in progress keeps its duration.
   */
  public void setScrollDuration(int duration) {
    scrollDuration = duration;
  }
}
