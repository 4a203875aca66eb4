/*
 * TextView whose setOnClickListener wraps every listener in a Consumer and registers that wrapper
 * with TextView.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.netease.nis.quicklogin.util.Consumer;

@SuppressLint("AppCompatCustomView")
public class FastClickTextView extends TextView {
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new Consumer(l));
    }

    protected FastClickTextView() {
        super(null);
    }
}
