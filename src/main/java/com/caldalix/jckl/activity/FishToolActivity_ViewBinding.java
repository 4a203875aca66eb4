/*
 * Assigns the equipment list's top bar and RecyclerView to the activity's fields by ID lookup in
 * the source view; the constructor throws if either ID is missing or holds a different view type.
 */
package com.caldalix.jckl.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FishToolActivity_ViewBinding implements Unbinder {
  public FishToolActivity_ViewBinding(FishToolActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
