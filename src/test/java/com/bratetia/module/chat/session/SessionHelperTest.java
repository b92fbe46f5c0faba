package com.bratetia.module.chat.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Pair;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionHelperTest {

    @Test
    public void typedIdsParseBackToTheirSession() {
        for (SessionTypeEnum type : new SessionTypeEnum[]{SessionTypeEnum.P2P, SessionTypeEnum.Team, SessionTypeEnum.SUPER_TEAM}) {
            String typed = SessionHelper.typeSessionId("42", type);
            Pair<String, SessionTypeEnum> parsed = SessionHelper.parseSessionInAndType(typed);
            assertEquals(typed, "42", parsed.first);
            assertEquals(typed, type, parsed.second);
        }
        assertEquals("superTeam-42", SessionHelper.typeSessionId("42", SessionTypeEnum.SUPER_TEAM));
    }

    @Test
    public void otherTypesAndEmptyIdsGiveNoTypedId() {
        assertNull(SessionHelper.typeSessionId("42", SessionTypeEnum.ChatRoom));
        assertNull(SessionHelper.typeSessionId("", SessionTypeEnum.P2P));
        assertNull(SessionHelper.typeSessionId("42", null));
    }

    @Test
    public void unprefixedIdIsP2P() {
        Pair<String, SessionTypeEnum> parsed = SessionHelper.parseSessionInAndType("acc-1");
        assertEquals("acc-1", parsed.first);
        assertEquals(SessionTypeEnum.P2P, parsed.second);
    }
}
