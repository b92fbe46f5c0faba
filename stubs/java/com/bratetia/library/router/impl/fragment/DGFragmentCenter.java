/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): named fragments of the registered hosts. */
package com.bratetia.library.router.impl.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bratetia.library.router.impl.HostTables;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DGFragmentCenter {

    private static final DGFragmentCenter INSTANCE = new DGFragmentCenter();
    private final Map<String, Map<String, FragmentTableImpl.FragmentFactory>> hostFragments = new LinkedHashMap<>();

    private DGFragmentCenter() {
    }

    public static DGFragmentCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        Object table = HostTables.load("com.bratetia.library.router.impl.fragment", host, "FragmentGenerated");
        if (table instanceof FragmentTableImpl) {
            hostFragments.put(host, ((FragmentTableImpl) table).getFragmentMap());
        }
    }

    public synchronized void unregister(String host) {
        hostFragments.remove(host);
    }

    /** A new fragment of that name with the arguments, or null when no host has it. */
    public synchronized Fragment create(String name, Bundle bundle) {
        for (Map<String, FragmentTableImpl.FragmentFactory> map : hostFragments.values()) {
            FragmentTableImpl.FragmentFactory factory = map.get(name);
            if (factory != null) {
                return factory.create(bundle);
            }
        }
        return null;
    }
}
