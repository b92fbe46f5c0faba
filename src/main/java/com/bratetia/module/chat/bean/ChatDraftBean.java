package com.bratetia.module.chat.bean;

import java.util.Map;

/**
 * Holds a chat draft: the typed text and a map of AitBlockBean values keyed by string, both
 * replaceable through setters. The map is stored by reference, so later changes the caller makes
 * to it show through getAitBlockBeanMap.
 */
public class ChatDraftBean {

    private String text;

    private Map<String, AitBlockBean> aitBlockBeanMap;

    public ChatDraftBean(String text, Map<String, AitBlockBean> aitBlockBeanMap) {
        this.text = text;
        this.aitBlockBeanMap = aitBlockBeanMap;
    }

    public Map<String, AitBlockBean> getAitBlockBeanMap() {
        return aitBlockBeanMap;
    }

    public String getText() {
        return text;
    }

    public void setAitBlockBeanMap(Map<String, AitBlockBean> aitBlockBeanMap) {
        this.aitBlockBeanMap = aitBlockBeanMap;
    }

    public void setText(String text) {
        this.text = text;
    }
}
