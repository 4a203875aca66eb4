/*
 * Binds AlarmFragment's list view and add-alarm button by looking up their view ids in the given
 * root view. Each lookup is required to succeed, and unbind leaves both fields untouched.
 */
package com.caldalix.jckl.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import butterknife.internal.Utils;

public class AlarmFragment_ViewBinding implements Unbinder {
  public AlarmFragment_ViewBinding(AlarmFragment target, View source) {
    target.clockListView = Utils.findRequiredViewAsType(source, R.id.lv_clock, "field 'clockListView'", ListView.class);
    target.set_alarm = Utils.findRequiredViewAsType(source, R.id.set_alarm, "field 'set_alarm'", QMUIAlphaImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
