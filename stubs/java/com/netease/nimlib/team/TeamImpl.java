// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.team;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * A team as the stand-in keeps it; its members are in NimCore.
 */
public class TeamImpl implements Team {

    private final String id;
    private String name;
    private String icon;
    private TeamTypeEnum type = TeamTypeEnum.Advanced;
    private String announcement;
    private String introduce;
    private String creator;
    private int memberLimit = 200;
    private VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
    private final long createTime = System.currentTimeMillis();
    private String extension;
    private String extServer;
    private TeamMessageNotifyTypeEnum messageNotifyType = TeamMessageNotifyTypeEnum.All;
    private boolean allMute;

    public TeamImpl(String id, String name, String creator) {
        this.id = id;
        this.name = name;
        this.creator = creator;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public TeamTypeEnum getType() {
        // Always Advanced here, since the stub has no setter for it, unlike the SDK, which reports
        // whether the team is normal or advanced.
        return type;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    @Override
    public String getIntroduce() {
        // Always null in this stub, as nothing sets it, unlike the SDK, where it holds the team's
        // introduction.
        return introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return NimCore.get().teamMembers(id).size();
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(VerifyTypeEnum verifyType) {
        this.verifyType = verifyType;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isMyTeam() {
        return NimCore.get().teamMember(id, NimCore.get().account()) != null;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    public void setExtServer(String extServer) {
        this.extServer = extServer;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return messageNotifyType;
    }

    public void setMessageNotifyType(TeamMessageNotifyTypeEnum messageNotifyType) {
        this.messageNotifyType = messageNotifyType;
    }

    @Override
    public boolean isAllMute() {
        return allMute;
    }

    public void setAllMute(boolean allMute) {
        this.allMute = allMute;
    }

    @Override
    public TeamInviteModeEnum getTeamInviteMode() {
        // Always Manager in this stub, whatever the team was given, unlike the SDK, where this
        // reports the team's own invite mode; the three getters below are fixed the same way.
        return TeamInviteModeEnum.Manager;
    }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return TeamBeInviteModeEnum.NeedAuth;
    }

    @Override
    public TeamUpdateModeEnum getTeamUpdateMode() {
        return TeamUpdateModeEnum.Manager;
    }

    @Override
    public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() {
        return TeamExtensionUpdateModeEnum.Manager;
    }
}
