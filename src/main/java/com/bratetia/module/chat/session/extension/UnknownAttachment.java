package com.bratetia.module.chat.session.extension;

import app.chat.ImManager;

import json.JsonObject2;

/**
 * 未知消息
 */
public class UnknownAttachment extends CustomAttachment {

    /**
     * The whole received object as a string, so packData can rebuild a payload of a type this code
     * does not know.
     */
    private String content;

    public UnknownAttachment() {
        super(CustomAttachmentType.UNKNOWN);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getMsgDigest() {
        // The digest comes from ImManager, never from content.
        return ImManager.INSTANCE.getUnknownMessageText();
    }

    @Override
    public JsonObject2 packData() {
        // Stays null when content cannot be turned back into a JsonObject2; CustomAttachParser.packData
        // then starts an empty one.
        JsonObject2 object = null;
        try {
            object = new JsonObject2(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void parseData(JsonObject2 object) {
        this.content = object.toString();
        // The received type is kept, so toJson writes it back unchanged.
        this.customType = object.optString("customType", customType);
    }
}
