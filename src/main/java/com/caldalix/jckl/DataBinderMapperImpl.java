/*
 * Turns a layout resource id and a tagged view into a data binding object, and names two other
 * mappers to consult as dependencies. getDataBinder looks the id up in layoutIds, requires the
 * view to carry a tag, and builds a NovelListBinding only when the tag equals the expected string.
 * Ids not in the table give null. getDataBinders checks only the first view's tag and returns
 * null.
 */
package com.caldalix.jckl;

import support.databinding.DataBinderMapper;
import support.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.NovelListBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each known layout id to a local key starting at 1, since SparseIntArray.get returns 0 for
   * a missing key.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(2131493054, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An unmapped id yields 0 here and falls through to null, while a mapped id with no tag
    // throws.
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/layout_list_popup_window_0".equals(tag)) {
            return new NovelListBinding(component, view);
          }
            // A mapped id whose tag differs from the expected string throws rather than returning
            // null.
            throw new IllegalArgumentException("The tag for layout_list_popup_window is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinders(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
