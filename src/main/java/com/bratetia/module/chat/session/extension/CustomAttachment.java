/*
 * Base for custom attachments. Each subclass passes its type string to the constructor. toJson
 * joins that type to the subclass's packData output, and fromJson passes incoming data to
 * parseData only when it is non-null.
 */
package com.bratetia.module.chat.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import json.JsonObject2;

public abstract class CustomAttachment implements MsgAttachment {

    /**
     * Public and writable; UnknownAttachment overwrites it with the type it received.
     */
    public String customType;

    public CustomAttachment(String customType) {
        this.customType = customType;
    }

    public String getCustomType() {
        return customType;
    }

    public String getMsgDigest() {
        return "[自定义消息]";
    }

    public void fromJson(JsonObject2 object) {
        if (object != null) {
            parseData(object);
        }
    }

    @Override
    public String toJson(boolean b) {
        // The boolean argument is not used.
        return CustomAttachParser.packData(customType, packData());
    }

    public abstract JsonObject2 packData();

    public abstract void parseData(JsonObject2 data);


}
