/*
 * Data binding mapper for a module that declares no bound layouts. Its lookup tables are empty
 * apart from the "_all" binding id, so it produces no bindings itself. collectDependencies lists
 * three other mappers, which the data binding framework can query for layouts this one does not
 * know.
 */
package com.bratetia.module.shortcut;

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
  public static final SparseIntArray viewTagRequired;

  static  {
    viewTagRequired = new SparseIntArray(0);
  }

  public static class LayoutIds {
    public static final HashMap<String, Integer> idsByName;

    static  {
      idsByName = new HashMap<String, Integer>(0);
    }
  }

  public static class BrIds {
    public static final SparseArray<String> namesById;

    static  {
      namesById = new SparseArray<String>(1);
      namesById.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> liste = new ArrayList<DataBinderMapper>(3);
    liste.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    liste.add(new com.bratetia.module.base.DataBinderMapperImpl());
    liste.add(new com.bratetia.module.bridge.DataBinderMapperImpl());
    return liste;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and this table is empty, so the test fails
    // for every layoutId and the method returns null.
    int localizedLayoutId = viewTagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown and null tags both map to 0 rather than null; because idsByName is empty, every tag
    // here yields 0.
    Integer tmpVal = LayoutIds.idsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrIds.namesById.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] view, int layoutId) {
    // A null or empty view array returns null before view[0] is read.
    if(view == null || view.length == 0) {
        return null;
    }
    int localizedLayoutId = viewTagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
