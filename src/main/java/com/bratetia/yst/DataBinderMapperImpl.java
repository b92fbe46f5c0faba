/*
 * Data binding mapper for this module: it turns binding ids into names and layout tags into ids,
 * but its own layout table is empty, so both getDataBinder overloads return null and the module
 * mappers listed by collectDependencies supply the rest. BrIdLookup and LayoutIdLookup fill their
 * tables once in static initializers. tagRequiredIds drives the tag check in both getDataBinder
 * overloads.
 */
package com.bratetia.yst;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static class BrIdLookup {
    public static final SparseArray<String> brNames;

    static {
      brNames = new SparseArray<String>(2);
      brNames.put(0, "_all");
      brNames.put(1, "viewModel");
    }
  }

  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds;

    static {
      layoutIds = new HashMap<String, Integer>(0);
    }
  }

  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an unknown id, so only 0 and 1 resolve; for example 1 gives
    // "viewModel".
    return BrIdLookup.brNames.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from layoutIds both give 0.
    if (tag == null) {
      return 0;
    }
    final Integer tmp = LayoutIdLookup.layoutIds.get(tag);
    return tmp == null ? 0 : tmp;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for absent keys, so only a layout id stored with a positive
    // value demands a tagged root view.
    if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The tag check reads views[0], so a null or empty array returns before it is indexed.
    if (views == null || views.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bratetia.library.doraemonkit.DataBinderMapperImpl());
    result.add(new com.bratetia.library.scan.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.common.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.launcher.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.main.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.map.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.webcontainer.DataBinderMapperImpl());
    return result;
  }
}
