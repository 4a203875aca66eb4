/*
 * Connects AddFishToolActivity's fields to views found by id in the source layout, casting each
 * and failing if a required view is missing. It also gives the select-image button a debouncing
 * listener that forwards clicks to target.onClick. unbind does nothing, so the references set here
 * are not cleared.
 */
package com.caldalix.jckl.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddFishToolActivity_ViewBinding implements Unbinder {
  public View selectImageView;

  public AddFishToolActivity_ViewBinding(AddFishToolActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", QMUIRadiusImageView2.class);
    selectImageView = Utils.findRequiredView(source, R.id.btn_select_image, "method 'onClick'");
    // Debouncing ignores a repeated click that comes right after the first, so a double tap
    // launches the picker only once.
    selectImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
