/*
 * A text-tip attachment holding content and a style code. packData and parseData move both values
 * under the "content" and "style" keys. The digest shown for the message is the content itself.
 */
package com.bratetia.module.chat.session.extension;

import json.JsonObject2;

/**
 * 文本提示
 */
public class NormalTipsAttachment extends CustomAttachment {

    /**
     * Expected values for style; nothing in this class checks that a set or parsed style is one of
     * them.
     */
    public static final int STYLE_EMPTY_BG = 0;         // 无背景
    public static final int STYLE_BORDER_BG = 1;        // 带边框背景

    private String content;
    private int style;

    public NormalTipsAttachment() {
        super(CustomAttachmentType.NORMAL_TIPS);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getMsgDigest() {
        // Returns the content unchanged, so it is null when neither setContent nor parseData has
        // set it.
        return content;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public JsonObject2 packData() {
        JsonObject2 object = new JsonObject2();
        // Any exception thrown by put is ignored, and the object built so far is returned.
        try {
            object.put("content", content);
            object.put("style", style);
        } catch (Exception ignore) {
        }
        return object;
    }

    @Override
    public void parseData(JsonObject2 object) {
        this.content = object.optString("content");
        this.style = object.optInt("style");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
