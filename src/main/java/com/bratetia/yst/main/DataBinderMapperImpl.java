/*
 * Turns layout resource ids of this module into view binding objects. A layout id is first mapped
 * through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant. The root view's tag is then checked
 * against the expected "layout/<name>_0" string before the matching binding is built.
 * InnerLayoutIdLookup maps those tag strings back to layout ids, and InnerBrLookup maps binding
 * variable ids to names. collectDependencies lists the mappers of other modules so that lookups
 * can reach their layouts too.
 */
package com.bratetia.yst.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import base.core.app.home.binding.MainActivityHomeBindingImpl;
import base.core.app.home.binding.MainTestBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MAINACTIVITYHOME = 1;

  private static final int LAYOUT_MAINTEST = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout is not one of this module's.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_home, LAYOUT_MAINACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_test, LAYOUT_MAINTEST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id from another module maps to 0, skips every check and ends in a null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout of this module must carry a tag, or no binding can be chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MAINACTIVITYHOME: {
          // The tag must match exactly. A known layout id with a different tag throws instead of
          // returning null.
          if("layout/main_activity_home_0".equals(tag)) {
            return new MainActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINTEST: {
          if("layout/main_test_0".equals(tag)) {
            return new MainTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_test is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here is bound from several root views, so after the tag check a known id still
    // ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags map to 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 and 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.common.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.webcontainer.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/main_activity_home_0", R.layout.main_activity_home);
      sKeys.put("layout/main_test_0", R.layout.main_test);
    }
  }
}
