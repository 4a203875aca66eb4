/*
 * ImageView that wraps every listener given to setOnClickListener in a Consumer and registers the
 * wrapper instead. The three constructors forward unchanged to ImageView, so the view can be
 * created in code or inflated from XML with attributes and a style.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.netease.nis.quicklogin.util.Consumer;

@SuppressLint("AppCompatCustomView")
public class FastClickImageView extends ImageView {

    public FastClickImageView(Context context) {
        super(context);
    }

    public FastClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new Consumer(l));
    }

}
