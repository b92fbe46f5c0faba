/*
 * Chat screen for a team session that keeps the input panel in step with the team's state. It
 * caches the Team in a field, filled on demand from the team provider or by setTeam. onViewCreated
 * subscribes a team-change observer and starts fetches of the team and of the current account's
 * membership. Each callback runs updateInput, which turns the input panel on or off. onDestroy
 * unsubscribes the observer.
 */
package com.bratetia.module.chat.session.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bratetia.module.chat.bean.DGGroupNotice;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bratetia.module.chat.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import app.chat.ImManager;

import java.util.List;

public class TeamMessageFragment extends MessageFragment {

    private boolean isGroupDismissed;
    private Team team;

    private final TeamDataChangedObserver mTeamDataChangedObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Only the update whose id matches the cached team replaces it, so no cached team
            // means no refresh.
            if (team == null) {
                team = NimUIKit.getTeamProvider().getTeamById(sessionId);
            }
            for (Team t : teams) {
                if (team != null && TextUtils.equals(team.getId(), t.getId())) {
                    team = t;
                    updateInput();
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {

        }

        @Override
        public void onNoticeChange(DGGroupNotice notice) {

        }
    };

    @Override
    public void insertAitMemberInner(String account, String nick) {
        // While input is disabled, @-mentions are not inserted into the panel.
        if (inputPanel.isInputEnabled()) {
            super.insertAitMemberInner(account, nick);
        }
    }

    @Override
    public boolean isAllowSendMessage(final IMMessage message) {
        if (team == null) {
            team = NimUIKit.getTeamProvider().getTeamById(sessionId);
        }
        // A team that is unknown or that the user is no longer in blocks sending, even when the
        // panel looks enabled.
        return team != null && team.isMyTeam() && super.isAllowSendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(mTeamDataChangedObserver, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(mTeamDataChangedObserver, true);
        NimUIKit.getTeamProvider().fetchTeamById(sessionId, (success, team, code) -> {
            // The chained assignment rereads the cache; the lambda parameter team is the fetch
            // result and hides the field.
            Team oldTeam = TeamMessageFragment.this.team = NimUIKit.getTeamProvider().getTeamById(sessionId);
            // fetch failed with 803 while the team is still cached locally: the group was dismissed
            if (team == null && code == 803 && oldTeam != null) {
                isGroupDismissed = true;
            }
            updateInput();
        });
        // Mute state depends on the member record, so this second fetch reruns updateInput as
        // well; either callback may arrive first.
        NimUIKit.getTeamProvider().fetchTeamMember(sessionId, ImManager.INSTANCE.getAccount(), (success, member, code) -> updateInput());
    }

    /**
     * Enables or disables the input panel according to mute state, membership and whether the group was dismissed.
     */
    private void updateInput() {
        // With no team known yet, input stays open; isAllowSendMessage still refuses to send.
        if (team == null) {
            inputPanel.enableInput();
            return;
        }
        TeamMember member = NimUIKit.getTeamProvider().getTeamMember(sessionId, ImManager.INSTANCE.getAccount());
        // 全员禁言
        if (team.isAllMute() && member != null && member.getType() != TeamMemberType.Owner && member.getType() != TeamMemberType.Manager) {
            inputPanel.disableInput("全员禁言");
        } else if (member != null && member.isMute()) {//被禁言
            inputPanel.disableInput("您已被禁言");
        } else if (isGroupDismissed) {//群被解散
            inputPanel.disableInput("群已经解散");
        } else if (!team.isMyTeam()) {//不在群聊中
            inputPanel.disableInput("您不在群聊中");
        } else {
            inputPanel.enableInput();
        }
    }

    /**
     * Input is not refreshed here; the next updateInput call picks up the new team.
     */
    public void setTeam(Team team) {
        this.team = team;
    }

}
