/*
 * Four boolean flags selecting which group and member fields a team search covers; all are false
 * by default.
 */
package com.bratetia.module.chat.uikit.api.model.team;

public class TeamSearchParam {

    private boolean isSearchGroupID;//支持搜索群id

    private boolean isSearchGroupName;//支持搜索群名称

    private boolean isSearchMemberUserID; //支持搜索群成员用户id

    private boolean isSearchMemberNickName;//支持搜索群成员名称
}
