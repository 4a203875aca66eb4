/*
 * Assigns the article screen's top bar, web view and banner container to the activity by ID lookup
 * in the source view. Each lookup is required: a missing ID or a different view type makes the
 * constructor throw, naming the quoted field.
 */
package com.caldalix.jckl.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldalix.jckl.R;
import com.caldalix.jckl.view.ProgressWebView1;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView1.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
  }
}
