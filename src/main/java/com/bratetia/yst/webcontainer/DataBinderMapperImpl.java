/*
 * Data-binding mapper for this module's two layouts, the web activity and web fragment screens.
 * getDataBinder turns a platform layout id into a local index through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag, and builds the matching binding class. getLayoutId runs the reverse
 * path, from tag string to layout id. collectDependencies lists the mappers of the modules this
 * one builds on, and convertBrIdToString resolves binding variable ids through InnerBrLookup.
 */
package com.bratetia.yst.webcontainer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bratetia.yst.webcontainer.databinding.WebActivityYstWebBindingImpl;
import com.bratetia.yst.webcontainer.databinding.WebFragmentYstWebBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get yields 0 for missing keys, so any layout id other than these two maps to 0
   * and is declined.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_activity_yst_web, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_fragment_yst_web, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bratetia.library.scan.DataBinderMapperImpl());
    result.add(new com.bratetia.yst.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A non-positive index means the layout is not one of this module's two, and the method
    // returns null.
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == 1) {
        // The root tag must equal the layout name with the suffix _0 exactly; any other tag is
        // rejected with the received value in the message.
        if (!"layout/web_activity_yst_web_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_activity_yst_web is invalid. Received: " + tag);
        }
        return new WebActivityYstWebBindingImpl(component, view);
      }
      if (localizedLayoutId == 2) {
        if (!"layout/web_fragment_yst_web_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_fragment_yst_web is invalid. Received: " + tag);
        }
        return new WebFragmentYstWebBindingImpl(component, view);
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unknown tags give 0, the same sentinel used for unmapped layouts.
    return tmpVal != null ? tmpVal : 0;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout has a multi-view binding, so after checking the first view's tag this variant
    // always returns null.
    if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0
        && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<>(2);

    static {
      sKeys.put("layout/web_activity_yst_web_0", R.layout.web_activity_yst_web);
      sKeys.put("layout/web_fragment_yst_web_0", R.layout.web_fragment_yst_web);
    }
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }
}
