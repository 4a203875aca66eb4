/*
 * Stand-in for the GL base view of the private MagicShow fork (a filter renderer, not served): an
 * image view in the window; the filter is recorded, not drawn.
 */
package com.zero.magicshow.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zero.magicshow.filter.helper.MagicFilterType;

public abstract class MagicBaseView extends AppCompatImageView {
    public enum ScaleType { FIT_XY }

    private MagicFilterType filter = MagicFilterType.NONE;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGLScaleType(ScaleType type) {
        // ImageView has a scale type of each name.
        setScaleType(ImageView.ScaleType.valueOf(type.name()));
    }

    /** Nothing to order: the view is drawn in the window, not on a surface of its own. */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
    }

    public MagicFilterType getFilter() {
        return filter;
    }
}
