/*
 * Keeps a per-conversation chat draft inside the recent-contact extension map, under one fixed
 * key, as a JSON string of ChatDraftBean. The recent contact is looked up through the NIM message
 * service by session id and type. Writes and clears call updateRecentAndNotify so that the
 * conversation list sees the change. Reads parse the JSON back and return null on any missing or
 * bad data.
 */
package com.bratetia.module.chat.session.helper;

import com.bratetia.module.chat.bean.ChatDraftBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import app.chat.ImManager;
import com.google.gson.Gson;
import lib.core.chat.session.model.SessionInfo;

import java.util.HashMap;
import java.util.Map;

public class ChatDraftHelper {

    /**
     * Key in the extension map shared by the set, clear and read methods; changing it would hide
     * drafts that were saved earlier.
     */
    private static final String DRAFT_INFO = "draft_info";

    /**
     * Overload for callers that hold only the session id and type; a conversation with no recent
     * contact yet stores no draft.
     */
    public static void setRecentContactDraft(String sessionId, SessionTypeEnum sessionType, String text, SessionInfo session) {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(sessionId, sessionType);
        setRecentContactDraft(recentContact, text, session);
    }

    public static void setRecentContactDraft(RecentContact recentContact, String text, SessionInfo session) {
        if (recentContact == null){
            return;
        }
        Map<String, Object> extension = recentContact.getExtension();
        if (extension == null) {
            // A fresh map is attached to the contact only on the write path below, so with no
            // account nothing changes.
            extension = new HashMap<>();
        }

        // Drafts are only stored while an account is available
        if (ImManager.INSTANCE.getAccount() != null) {
            try {
                // The draft extra comes from the session when one is given, otherwise it is null.
                // Errors from serialising or updating are caught and dropped, so the caller gets
                // no signal either way.
                extension.put(DRAFT_INFO, new Gson().toJson(new ChatDraftBean(text, session == null ? null : session.getDraftExtra())));
                recentContact.setExtension(extension);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
            } catch (Exception e) {
            }
        }
    }

    public static void clearRecentContactDraft(String sessionId, SessionTypeEnum sessionType) {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(sessionId, sessionType);
        clearRecentContactDraft(recentContact);
    }

    /**
     * Writes back and notifies only when the key is present, so clearing a contact that has no
     * draft triggers no update.
     */
    public static void clearRecentContactDraft(RecentContact recentContact) {
        if (recentContact == null){
            return;
        }
        Map<String, Object> extension = recentContact.getExtension();
        if (extension != null) {
            if (extension.containsKey(DRAFT_INFO)) {
                extension.remove(DRAFT_INFO);
                recentContact.setExtension(extension);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
            }
        }
    }

    /**
     * Returns null when there is no contact or no draft entry, when the value is not a String, or
     * when the JSON does not parse.
     */
    public static ChatDraftBean getExtensionDraft(String sessionId, SessionTypeEnum sessionType) {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(sessionId, sessionType);
        if (recentContact == null) {
            return null;
        }
        Map<String, Object> extensionMap = recentContact.getExtension();
        // Same as extensionMap.get(DRAFT_INFO) with a null map guard. Any non-String value falls
        // through to null below.
        Object extensionValue = (extensionMap == null || extensionMap.get(DRAFT_INFO) == null) ? null : extensionMap.get(DRAFT_INFO);
        ChatDraftBean chatDraftBean = null;
        try {
            if (extensionValue instanceof String) {
                chatDraftBean = new Gson().fromJson((String) extensionValue, ChatDraftBean.class);
            }
        } catch (Exception ignore) {
        }
        return chatDraftBean;
    }

    /**
     * Decodes in the same way as getExtensionDraft but takes the contact directly and returns only
     * the text, or null on any failure.
     */
    public static String getExtensionDraftText(RecentContact recentContact) {
        if (recentContact == null) {
            return null;
        }
        Map<String, Object> extensionMap = recentContact.getExtension();
        Object extensionValue = (extensionMap == null || extensionMap.get(DRAFT_INFO) == null) ? null : extensionMap.get(DRAFT_INFO);
        String draftText = null;
        try {
            if (extensionValue instanceof String) {
                ChatDraftBean chatDraftBean = new Gson().fromJson((String) extensionValue, ChatDraftBean.class);
                if (chatDraftBean != null) {
                    draftText = chatDraftBean.getText();
                }
            }
        } catch (Exception ignore) {
        }
        return draftText;
    }

}
