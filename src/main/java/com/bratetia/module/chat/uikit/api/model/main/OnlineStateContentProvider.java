/*
 * Gives two texts for an account's online state: a short one and a detailed one.
 */
package com.bratetia.module.chat.uikit.api.model.main;

/**
 * 在线状态文案提供者
 */
public interface OnlineStateContentProvider {

    String getSimpleDisplay(String account);

    String getDetailDisplay(String account);
}
