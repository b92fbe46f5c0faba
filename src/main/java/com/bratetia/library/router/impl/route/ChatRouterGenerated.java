/*
 * Route table for the "chat" host. After the base initMap, ten keys each map to an activity class
 * through RouterBean.activity, covering sessions, the main and recent-group lists, mentions, group
 * members and info, search and contacts.
 */
package com.bratetia.library.router.impl.route;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Routes of the "chat" host, from the @RouterAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class ChatRouterGenerated extends RouterTableImpl {

    @Override
    public String getHost() {
        return "chat";
    }

    @Override
    public void initMap() {
        // Base entries go in first; a key below that matched one of them would replace it, since
        // Map.put keeps the latest value for a key.
        super.initMap();
        // All ten keys are distinct, so each put adds a new entry and the order of the puts does
        // not change the resulting map.
        routerBeanMap.put("activity_chat_session", RouterBean.activity(com.bratetia.module.chat.session.activity.ChatSessionPageActivity.class));
        // ChatMainActivity and RecentGroupSessionActivity share a package with
        // RecentSessionListFragment, which ChatFragmentGenerated registers as a fragment.
        routerBeanMap.put("activity_chat_main", RouterBean.activity(com.bratetia.module.chat.recent.activity.ChatMainActivity.class));
        routerBeanMap.put("activity_recent_group_session", RouterBean.activity(com.bratetia.module.chat.recent.activity.RecentGroupSessionActivity.class));
        routerBeanMap.put("activity_ait_group_member_list", RouterBean.activity(com.bratetia.module.chat.ait.AitGroupMemberListActivity.class));
        routerBeanMap.put("activity_group_member_list", RouterBean.activity(com.bratetia.module.chat.group.activity.ChatGroupMemberListActivity.class));
        routerBeanMap.put("activity_group_info", RouterBean.activity(com.bratetia.module.chat.group.activity.ChatGroupInfoActivity.class));
        // The three search keys lead to three different activities; swapping keys would open the
        // wrong screen without any error here.
        routerBeanMap.put("activity_search_result_more", RouterBean.activity(com.bratetia.module.chat.search.activity.ChatSearchResultMoreActivity.class));
        routerBeanMap.put("activity_search_result", RouterBean.activity(com.bratetia.module.chat.search.activity.ChatSearchResultActivity.class));
        routerBeanMap.put("activity_search_record", RouterBean.activity(com.bratetia.module.chat.search.activity.ChatSearchRecordActivity.class));
        // Each key maps to a plain class, so no route in this table builds a custom intent from
        // the request.
        routerBeanMap.put("activity_contact_info", RouterBean.activity(com.bratetia.module.chat.contact.ChatContactInfoActivity.class));
    }
}
