/*
 * Checks the @-member picker of a team session. login from ChatGroupInfoActivityTest builds team
 * t1 with "me" as owner and bob as a member, and the picker opens for that session. The list is
 * measured and laid out by hand at 480×800 so its rows get bounds. tap then sends real touch
 * events at a row's centre, so the list's own touch handling picks the item. Choosing bob must end
 * the activity with RESULT_OK and a list whose first member is bob.
 */
package com.bratetia.module.chat.ait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.chat.group.activity.ChatGroupInfoActivityTest;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.chat.ViewIds;

/** The @-member picker of a team session: the other members listed, a tap hands the chosen one back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AitGroupMemberListActivityTest {

    /**
     * Sends DOWN, then UP 10 ms later, at the child's centre in list coordinates. For example, a
     * row 480 wide and 60 tall at top 100 is hit at (240, 130). Using the same point for both
     * events makes it a tap rather than a drag.
     */
    private static void tap(RecyclerView list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappedMemberIsReturnedToTheSession() throws Exception {
        new ChatGroupInfoActivityTest().login(); // team t1: me (owner) and bob
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AitGroupMemberListActivity.class).putExtra("chat_session_id", "t1");
        AitGroupMemberListActivity activity = Robolectric.buildActivity(AitGroupMemberListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        // Explicit measure and layout give the rows positions, which findViewByPosition and tap
        // need.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // the owner's "all members" entry, the index letter, then bob (not me)
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 holds the index-letter entry that wraps bob's team member.
        GroupMemberIndexLetter bob = (GroupMemberIndexLetter) ((app.chat.im.kit.ui.adapter.GroupMemberAdapter) list.getAdapter()).getItem(2);
        assertEquals("bob", bob.getTeamMember().getAccount());

        tap(list, list.getLayoutManager().findViewByPosition(2));
        // The result is read through the shadow, as no caller started the activity for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<TeamMember> chosen = (List<TeamMember>) shadowOf(activity).getResultIntent().getSerializableExtra("chat_group_member_list");
        assertEquals("bob", chosen.get(0).getAccount());
    }
}
