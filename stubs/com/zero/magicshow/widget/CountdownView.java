/* Replacement of the private MagicShow fork's self-timer label (not served): counts down a second at a time, then calls its listener. */
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView {
    public interface Listener {
        void onFinish();
    }

    private Listener listener;
    private int left;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSecond(String second) {
        setText(second);
    }

    /** Shows seconds, seconds - 1, … 1, then calls the listener. */
    public void start(int seconds) {
        left = seconds;
        tick();
    }

    private void tick() {
        if (left <= 0) {
            setText("");
            if (listener != null) listener.onFinish();
            return;
        }
        setText(String.valueOf(left--));
        postDelayed(this::tick, 1000);
    }
}
