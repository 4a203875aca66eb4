/* Stand-in for the private MagicShow fork's filtered picture view (not served): shows the picture as given; a capture is that picture. */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.zero.magicshow.common.base.MagicBaseView;

public class MagicImageView extends MagicBaseView {
    private volatile Bitmap captured;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the picture shown as the result; may run off the main thread. */
    public void capture() {
        captured = ((BitmapDrawable) getDrawable()).getBitmap();
    }

    /** The picture taken by the last capture. */
    public Bitmap getBitmap() {
        return captured;
    }
}
