/*
 * Tests message search inside one P2P session and a team search that finds nothing. Both log in
 * through ChatGroupInfoActivityTest's helper before touching NIM services. The first test sends
 * messages, types a keyword into the activity's search field and checks the result list and empty
 * state. It then clicks the single result and inspects the session page intent it starts. The
 * second test checks that the results page ends with a hint rather than a progress bar.
 */
package com.bratetia.module.chat.search.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.library.router.impl.DGRouterCenter;
import com.bratetia.module.chat.group.activity.ChatGroupInfoActivityTest;
import com.bratetia.module.chat.session.activity.ChatSessionPageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import j.d.d.e.z.list.MessageListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Message search in one session: a word finds its messages, a result opens the session at that message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSearchRecordActivityTest {

    @Test
    public void wordFindsItsMessagesAndResultOpensSessionAtIt() throws Exception {
        // The login comes first, so that NIMClient.getService below works against a signed-in
        // account.
        new ChatGroupInfoActivityTest().login();
        // Registers the chat routes, so that clicking a result can resolve to the session page.
        DGRouterCenter.getInstance().register("chat");
        MsgService msgService = NIMClient.getService(MsgService.class);
        // Kept so its uuid can be compared with the anchor passed to the session page.
        IMMessage lunch = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "lunch at noon");
        msgService.sendMessage(lunch, false);
        msgService.sendMessage(MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "see you"), false);
        // Carol's message also contains "lunch" but belongs to another session; the single result
        // at the first assertion shows the search stays within bob's session.
        msgService.sendMessage(MessageBuilder.createTextMessage("carol", SessionTypeEnum.P2P, "lunch too"), false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSearchRecordActivity.class)
                .putExtra("chat_session_id", "bob").putExtra("chat_session_type", SessionTypeEnum.P2P);
        ChatSearchRecordActivity activity = Robolectric.buildActivity(ChatSearchRecordActivity.class, intent).setup().get();
        activity.getMBinding().searchView.inputEdit.setText("lunch");
        // Typing triggers the search; idling the main looper lets its results reach the adapter.
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.getSearchAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.getMBinding().recyclerView.getVisibility());
        assertEquals(View.GONE, activity.getMBinding().emptyState.getVisibility());
        RecyclerView list = activity.getMBinding().recyclerView;
        // Measuring and laying out the RecyclerView makes it bind view holders; before that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicks the first result's container view, the view that carries the open-session click.
        MessageListAdapter.MessageViewHolder.getBinding((MessageListAdapter.MessageViewHolder) list.findViewHolderForAdapterPosition(0)).container.performClick();
        ShadowLooper.idleMainLooper();
        Intent session = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatSessionPageActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("bob", session.getStringExtra("chat_session_id"));
        // The anchor arrives as a serialized IMMessage, so the uuid is compared rather than the
        // object.
        assertEquals(lunch.getUuid(), ((IMMessage) session.getSerializableExtra("chat_message_anchor")).getUuid());

        // "dinner" matches nothing: the subtitle stays visible, the list is hidden and the empty
        // state shows.
        activity.getMBinding().searchView.inputEdit.setText("dinner");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.getMBinding().subtitleText.getVisibility());
        assertEquals(View.GONE, activity.getMBinding().recyclerView.getVisibility());
        assertEquals(View.VISIBLE, activity.getMBinding().emptyState.getVisibility());
    }

    @Test
    public void teamSearchWithoutMatchesShowsHintNotSpinner() throws Exception {
        new ChatGroupInfoActivityTest().login();
        // A team-type search with only a keyword and no session id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSearchResultMoreActivity.class)
                .putExtra("chat_session_type", SessionTypeEnum.Team).putExtra("keyword", "nothing like this");
        ChatSearchResultMoreActivity activity = Robolectric.buildActivity(ChatSearchResultMoreActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(0, activity.getAdapter().getItemCount());
        // Once the search ends empty, the progress bar is hidden and the empty text is shown
        // instead.
        assertEquals(View.GONE, activity.getMBinding().progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.getMBinding().emptyText.getVisibility());
    }
}
