/*
 * Data binding mapper for this module that registers no layouts or binding ids of its own and
 * hands the framework three dependency mappers: the library base adapters, the base module and the
 * bridge module. getLayoutId and convertBrIdToString read the static LayoutIds and BrIds tables,
 * and getLayoutId returns 0 when a key is absent.
 */
package com.bratetia.module.launcher;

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
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below, and each call builds new mapper instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.bratetia.module.base.DataBinderMapperImpl());
      result.add(new com.bratetia.module.bridge.DataBinderMapperImpl());
    return result;
  }

  public static final SparseIntArray tagIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // tagIds starts empty, so unless entries are added, get returns its default 0 for any
    // layoutId, the tag check does not throw, and the method returns null.
    int tagId = tagIds.get(layoutId);
    if (tagId > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
    }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    if(view == null || view.length == 0) {
        return null;
    }
    int tagId = tagIds.get(layoutId);
    if (tagId > 0 && view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
    }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    // An unknown tag yields 0 rather than null, and the Integer is unboxed only when a mapping was
    // found.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrIds.brIdMap.get(localId);
  }


  public static class BrIds {
    public static final SparseArray<String> brIdMap = new SparseArray<String>(1);

    static {
      brIdMap.put(0, "_all");
    }
  }

public static class LayoutIds {

    public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }
}
