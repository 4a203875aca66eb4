/*
 * Shows a web page for a given name in a ProgressWebView1, with a close button. onCreate inflates
 * the layout, binds the views and wires the button. show calls super.show first, which runs
 * onCreate on the first show, so the views exist before refreshView loads the page. Only the
 * button closes the dialog.
 */
package com.caldalix.jckl.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class WebDialog extends Dialog {

    private ProgressWebView1 webview;
    private QMUIAlphaImageButton btnClose;
    private final String name;

    public WebDialog(Context context,String name) {
        super(context,R.style.WebDialogStyle);
        this.name = name;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void initEvent() {
        btnClose.setOnClickListener(this::onCloseClick);
    }

    private void initView() {
        btnClose = findViewById(R.id.button_close);
        webview = findViewById(R.id.webview);
    }


    private void refreshView() {
        // The name is appended to a fixed item URL, and every call to show reloads it.
        webview.loadUrl("https://baike.baidu.com/item/"+name);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web);

        //设置不可取消
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        initEvent();
    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    public static void showWebDialog(Context context,String name) {
        new WebDialog(context,name).show();
    }
}
