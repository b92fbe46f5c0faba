/*
 * Sends team and team-member change events to registered observers. Registration and snapshot
 * copies are synchronized on this object. Each notify method posts a task to the main thread, and
 * that task iterates a fresh copy of the list, so observers can register or unregister during a
 * callback without breaking the loop. Because the copy is taken when the task runs, an observer
 * registered after a notify call but before its task runs still receives that event.
 */
package com.bratetia.module.chat.uikit.api.model.team;

import com.bratetia.module.chat.bean.DGGroupNotice;
import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

import app.common.thread.MainThreadExecutor;

/**
 * 群与群成员变化的观察者，通知在主线程派发。
 */
public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver o, boolean register) {
        // Null observers are ignored, registering the same observer twice keeps a single entry,
        // and removing an observer that is not registered does nothing.
        if (o == null) {
            return;
        }
        if (register) {
            if (!teamObservers.contains(o)) {
                teamObservers.add(o);
            }
        } else {
            teamObservers.remove(o);
        }
    }

    public synchronized void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o, boolean register) {
        if (o == null) {
            return;
        }
        if (register) {
            if (!memberObservers.contains(o)) {
                memberObservers.add(o);
            }
        } else {
            memberObservers.remove(o);
        }
    }

    /**
     * The copy is made under the lock so that callers can iterate it outside the lock.
     */
    private synchronized List<TeamDataChangedObserver> teamObservers() {
        return new ArrayList<>(teamObservers);
    }

    private synchronized List<TeamMemberDataChangedObserver> memberObservers() {
        return new ArrayList<>(memberObservers);
    }

    public void notifyTeamDataUpdate(final List<Team> teams) {
        // Every observer receives the same list reference that was passed in.
        MainThreadExecutor.post(() -> {
            for (TeamDataChangedObserver o : teamObservers()) {
                o.onUpdateTeams(teams);
            }
        });
    }

    public void notifyTeamDataRemove(final Team team) {
        MainThreadExecutor.post(() -> {
            for (TeamDataChangedObserver o : teamObservers()) {
                o.onRemoveTeam(team);
            }
        });
    }

    public void notifyNoticeChange(final DGGroupNotice notice) {
        MainThreadExecutor.post(() -> {
            for (TeamDataChangedObserver o : teamObservers()) {
                o.onNoticeChange(notice);
            }
        });
    }

    public void notifyTeamMemberDataUpdate(final List<TeamMember> members) {
        MainThreadExecutor.post(() -> {
            for (TeamMemberDataChangedObserver o : memberObservers()) {
                o.onUpdateTeamMember(members);
            }
        });
    }

    public void notifyTeamMemberRemove(final List<TeamMember> members) {
        MainThreadExecutor.post(() -> {
            for (TeamMemberDataChangedObserver o : memberObservers()) {
                o.onRemoveTeamMember(members);
            }
        });
    }

    public void notifyTeamMemberExtensionUpdate(final List<DGIMUserInfo> users) {
        MainThreadExecutor.post(() -> {
            for (TeamMemberDataChangedObserver o : memberObservers()) {
                o.onUpdateTeamMemberExtension(users);
            }
        });
    }
}
