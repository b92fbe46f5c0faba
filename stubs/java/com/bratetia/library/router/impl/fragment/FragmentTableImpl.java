/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): base of a host's fragment table (name -> factory). */
package com.bratetia.library.router.impl.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentTableImpl {

    public interface FragmentFactory {
        Fragment create(Bundle bundle);
    }

    protected final Map<String, FragmentFactory> fragmentMap = new HashMap<>();

    public abstract String getHost();

    public void initMap() {
    }

    public Map<String, FragmentFactory> getFragmentMap() {
        if (fragmentMap.isEmpty()) {
            initMap();
        }
        return fragmentMap;
    }
}
