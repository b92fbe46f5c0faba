/*
 * Wraps a team member as an indexed list item that carries a display nickname, an optional pinyin
 * form of it and a selection flag. The nickname starts as the member's team nick and can be
 * replaced through its setter; the pinyin stays null until set. Equality and hash cover all four
 * fields.
 */
package com.bratetia.module.chat.ait;

import androidx.annotation.Keep;

import app.ui.index.IndexedItem;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Objects;

@Keep
public class GroupMemberIndexLetter extends IndexedItem {
    private String nikeName;

    private String nikeNamePinYin;

    private TeamMember teamMember;

    private boolean isSelected;

    public GroupMemberIndexLetter(TeamMember teamMember) {
        this.teamMember = teamMember;
        // teamMember must be non-null, or getTeamNick throws here.
        this.nikeName = teamMember.getTeamNick();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupMemberIndexLetter)) return false;
        GroupMemberIndexLetter that = (GroupMemberIndexLetter) o;
        // isSelected takes part, so toggling selection changes both equals and hashCode. An item
        // held in a hash-based set, or used as a map key, is then looked up under a different
        // hash.
        return isSelected == that.isSelected &&
                Objects.equals(nikeName, that.nikeName) &&
                Objects.equals(nikeNamePinYin, that.nikeNamePinYin) &&
                Objects.equals(teamMember, that.teamMember);
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getNikeNamePinYin() {
        return nikeNamePinYin;
    }

    public TeamMember getTeamMember() {
        return teamMember;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nikeName, nikeNamePinYin, teamMember, isSelected);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setNikeNamePinYin(String nikeNamePinYin) {
        this.nikeNamePinYin = nikeNamePinYin;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTeamMember(TeamMember teamMember) {
        this.teamMember = teamMember;
    }
}
