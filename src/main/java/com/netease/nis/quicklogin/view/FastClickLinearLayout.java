/*
 * LinearLayout that wraps every listener given to setOnClickListener in a Consumer before
 * registering it.
 */
package com.netease.nis.quicklogin.view;

import android.view.View;
import android.widget.LinearLayout;

import com.netease.nis.quicklogin.util.Consumer;

public class FastClickLinearLayout extends LinearLayout {
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new Consumer(l));
    }

    protected FastClickLinearLayout() {
        super(null);
    }
}
