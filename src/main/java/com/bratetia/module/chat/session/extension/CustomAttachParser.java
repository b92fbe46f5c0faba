/*
 * Converts between custom attachment objects and the JSON text the messaging SDK stores. packData
 * adds the type key to a subclass's payload and serializes it. parse reads that key back to choose
 * which CustomAttachment subclass to build, then hands the whole object to fromJson. Both methods
 * share KEY_TYPE, which is also what CustomAttachment.toJson relies on when it calls packData.
 */
package com.bratetia.module.chat.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import json.JsonObject2;

public class CustomAttachParser implements MsgAttachmentParser {

    /**
     * UnknownAttachment.parseData reads this key by its literal name, so the two must stay equal.
     */
    private static final String KEY_TYPE = "customType";

    /**
     * A null data gets a new JsonObject2, so the output always carries the type key even with no payload.
     */
    public static String packData(String customType, JsonObject2 data) {
        if (data == null) {
            data = new JsonObject2();
        }
        try {
            data.put(KEY_TYPE, customType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public MsgAttachment parse(String s) {
        CustomAttachment attachment = null;
        try {
            JsonObject2 object = new JsonObject2(s);
            String type = object.getString(KEY_TYPE);
            // Any type string not listed here falls to UnknownAttachment. A null type makes the
            // String switch throw, which leaves attachment null.
            switch (type) {
                case CustomAttachmentType.COMPANY_TIPS:
                    attachment = new CompanyAttachment();
                    break;
                case CustomAttachmentType.NORMAL_TIPS:
                    attachment = new NormalTipsAttachment();
                    break;
                default:
                    attachment = new UnknownAttachment();
                    break;
            }
            attachment.fromJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }
}
