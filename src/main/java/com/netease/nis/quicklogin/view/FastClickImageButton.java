/*
 * ImageButton that wraps every listener given to setOnClickListener in a Consumer and registers
 * the wrapper.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

import com.netease.nis.quicklogin.util.Consumer;

@SuppressLint("AppCompatCustomView")
public class FastClickImageButton extends ImageButton {
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new Consumer(l));
    }

    protected FastClickImageButton() {
        super(null);
    }
}
