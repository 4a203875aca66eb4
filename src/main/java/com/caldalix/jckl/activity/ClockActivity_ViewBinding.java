/*
 * Assigns the clock screen's top bar to the activity's field by ID lookup in the source view,
 * throwing if the layout lacks it or holds another type.
 */
package com.caldalix.jckl.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ClockActivity_ViewBinding implements Unbinder {
  public ClockActivity_ViewBinding(ClockActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
  }
}
