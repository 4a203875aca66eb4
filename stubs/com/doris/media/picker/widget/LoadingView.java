/*
 * Replacement of the media picker's LoadingView (com.doris.media.picker, not served here): a tip
 * with a button over the screen, or nothing once hidden.
 */
package com.doris.media.picker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingView extends LinearLayout {
    private final TextView tip;
    private final Button button;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tip = new TextView(context);
        button = new Button(context);
        addView(tip);
        addView(button);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Shows that something is loading, without a button. */
    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String text) {
        tip.setText(text);
        button.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showTipBtn(String tipText, String buttonText) {
        tip.setText(tipText);
        button.setText(buttonText);
        button.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void setBtnClickListener(Runnable listener) {
        button.setOnClickListener(v -> listener.run());
    }

    public void setTipColor(int color) {
        tip.setTextColor(color);
    }

    public void setPermissionBtnColor(int color) {
        button.setTextColor(color);
    }

    public void setPermissionBtnBorderColor(int color) {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, color);
        button.setBackground(border);
    }
}
