/*
 * RelativeLayout that wraps every listener given to setOnClickListener in a Consumer before
 * registering it.
 */
package com.netease.nis.quicklogin.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nis.quicklogin.util.Consumer;

public class FastClickRelativeLayout extends RelativeLayout {
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new Consumer(l));
    }

    protected FastClickRelativeLayout() {
        super(null);
    }
}
