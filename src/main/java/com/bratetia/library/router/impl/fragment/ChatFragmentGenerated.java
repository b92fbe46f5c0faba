/*
 * Fragment table for the "chat" host. initMap lets the base fill fragmentMap and then adds one key
 * whose factory builds a fragment from a Bundle.
 */
package com.bratetia.library.router.impl.fragment;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Fragments of the "chat" host, from the @FragmentAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class ChatFragmentGenerated extends FragmentTableImpl {

    @Override
    public String getHost() {
        return "chat";
    }

    @Override
    public void initMap() {
        super.initMap();
        // The lambda makes a new RecentSessionListFragment on every call and attaches the bundle
        // as its arguments. This key does not appear among the chat routes in ChatRouterGenerated.
        fragmentMap.put("fragment_recent_session_list", bundle -> {
            com.bratetia.module.chat.recent.activity.RecentSessionListFragment fragment = new com.bratetia.module.chat.recent.activity.RecentSessionListFragment();
            fragment.setArguments(bundle);
            return fragment;
        });
    }
}
