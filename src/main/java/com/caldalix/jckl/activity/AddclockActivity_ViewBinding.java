/*
 * Looks up the top bar and banner container by ID in the source view and assigns them to the
 * activity's fields; the lookup throws if either view is absent or of the wrong type.
 */
package com.caldalix.jckl.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AddclockActivity_ViewBinding implements Unbinder {
  public AddclockActivity_ViewBinding(AddclockActivity target, View source) {
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topbar'", QMUITopBarLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
