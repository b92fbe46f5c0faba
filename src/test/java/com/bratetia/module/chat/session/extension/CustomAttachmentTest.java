/*
 * Parses an attachment whose customType the parser has no class for and checks that the resulting
 * UnknownAttachment writes back the same type and its other fields.
 */
package com.bratetia.module.chat.session.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import json.JsonObject2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomAttachmentTest {

    @Test
    public void unlistedTypeIsWrittenBackWithItsOwnType() throws Exception {
        // "vote" is not mapped to a class of its own, so parsing yields an UnknownAttachment.
        MsgAttachment attachment = new CustomAttachParser().parse("{\"customType\":\"vote\",\"title\":\"lunch\"}");
        assertTrue(attachment instanceof UnknownAttachment);

        // The written JSON is parsed back, so fields are compared by value rather than by string
        // layout.
        JsonObject2 json = new JsonObject2(attachment.toJson(false));
        assertEquals("vote", json.getString("customType"));
        assertEquals("lunch", json.getString("title"));
    }
}
