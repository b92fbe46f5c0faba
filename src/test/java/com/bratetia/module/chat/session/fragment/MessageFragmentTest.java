/*
 * Holds the shared helper that opens a MessageFragment for a session, and checks sending and
 * receiving through it against NimCore. login resets NimCore, initialises NimUIKit and logs in as
 * me before each test; other test classes call login and open to set up their own sessions. Tests
 * send through the fragment, inject incoming messages with NimCore.get().receive, and read back
 * the adapter, the recent contacts and the stored history.
 */
package com.bratetia.module.chat.session.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageFragmentTest {

    @Before
    public void login() {
        // Runs in this order every time: reset clears teams, messages and recent contacts left by
        // earlier tests, the kit is initialised against the fresh core, and then the login
        // happens.
        NimCore.reset();
        NimUIKit.init(RuntimeEnvironment.getApplication());
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token"));
    }

    /**
     * Adds the session id and type to any arguments the fragment already has, so a customization
     * set by the caller survives, then hosts the fragment in a fresh FragmentActivity. commitNow
     * attaches it synchronously and the idle runs posted work, so the returned fragment has its
     * view and list ready.
     */
    public static <T extends MessageFragment> T open(T fragment, String sessionId, SessionTypeEnum type) {
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putString("chat_session_id", sessionId);
        args.putSerializable("chat_session_type", type);
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void sentMessageShowsInListAndRecentAndIncomingOnlyForItsSession() {
        MessageFragment fragment = open(new MessageFragment(), "bob", SessionTypeEnum.P2P);
        IMMessage hello = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "hello");

        // The message is shown and its status is already success when sendMessage returns true.
        assertTrue(fragment.sendMessage(hello));
        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals(MsgStatusEnum.success, hello.getStatus());
        // The newest session comes first in the recent list: here bob, with the text just sent.
        List<RecentContact> recents = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals("bob", recents.get(0).getContactId());
        assertEquals("hello", recents.get(0).getContent());

        IMMessage fromBob = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "hi");
        // Marked as sent by bob, this message belongs to bob's p2p session and is shown. The
        // message addressed to carol belongs to another session and is not, which is why the count
        // is 2 and not 3.
        fromBob.setFromAccount("bob");
        NimCore.get().receive(fromBob);
        NimCore.get().receive(MessageBuilder.createTextMessage("carol", SessionTypeEnum.P2P, "other"));
        assertEquals(2, fragment.adapter.getItemCount());
        assertEquals("hi", fragment.adapter.getItem(1).getContent());
    }

    @Test
    public void teamMessageIsNotSentWhenNotAMember() {
        // The team is created with owner, and me is never added, so the send is refused.
        NimCore.get().createTeam("t1", "Team 1", "owner");
        TeamMessageFragment fragment = open(new TeamMessageFragment(), "t1", SessionTypeEnum.Team);

        assertFalse(fragment.sendMessage(MessageBuilder.createTextMessage("t1", SessionTypeEnum.Team, "hi")));
        assertEquals(0, fragment.adapter.getItemCount());
        // A refused send leaves nothing behind: no list item and no stored history for t1.
        assertTrue(NimCore.get().history("t1", SessionTypeEnum.Team).isEmpty());
    }
}
