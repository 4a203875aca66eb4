/*
 * Shows a titled message dialog with two buttons and reports the choice to the listener given at
 * construction. The title defaults to 提示. setTitleText must be called before the dialog is
 * created, because onCreate reads the title once.
 */
package com.caldalix.jckl.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.caldalix.jckl.R;

/** A question with 取消 and 确定; the listener hears which one was pressed. */
public class CommomDialog extends Dialog {
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final String content;
    private final OnCloseListener listener;
    private String title = "提示";

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // The left button reports false and then closes the dialog itself.
        findViewById(R.id.btn_left).setOnClickListener(v -> {
            listener.onClick(this, false);
            dismiss();
        });
        // The right button only reports true, so the dialog stays open unless the listener
        // dismisses it.
        findViewById(R.id.btn_right).setOnClickListener(v -> listener.onClick(this, true));
    }
}
