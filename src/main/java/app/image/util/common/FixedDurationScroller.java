package app.image.util.common;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that ignores any requested duration and always uses scrollDuration, in milliseconds.
 */
public class FixedDurationScroller extends Scroller {

  public int scrollDuration = 1500;

  public FixedDurationScroller(Context paramContext, Interpolator paramInterpolator) {
    super(paramContext, paramInterpolator);
  }
  

  @Override
  public void startScroll(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
    // The caller's duration argument is discarded in favour of scrollDuration.
    super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, scrollDuration);
  }

  @Override
  public void startScroll(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, scrollDuration);
  }

  public void setScrollDuration(int paramInt) {
    scrollDuration = paramInt;
  }
}
