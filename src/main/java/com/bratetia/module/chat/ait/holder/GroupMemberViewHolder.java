/*
 * Binds one group-member row. It caches the row's avatar, checkbox, name, role and divider views,
 * then fills them from a GroupMemberIndexLetter and the user extension looked up by account. The
 * adapter supplies two inputs: select mode, which shows or hides the checkbox, and the view type
 * of the next position, which decides the divider.
 */
package com.bratetia.module.chat.ait.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.chat.ChatConstants;
import app.chat.ViewIds;

import com.bratetia.module.chat.ait.GroupMemberIndexLetter;
import com.bratetia.module.chat.bean.AllGroupMember;
import com.bratetia.module.chat.bean.DGIMRoleEnum;
import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.team.model.TeamMember;

import app.chat.im.kit.ui.adapter.GroupMemberAdapter;

public class GroupMemberViewHolder extends RecyclerViewHolder<GroupMemberAdapter, BaseViewHolder, GroupMemberIndexLetter> {

    private HeadImageView ivHeader;

    private CheckBox cbMember;

    private TextView tvName;

    private TextView tvRole;

    private View vLine;

    public GroupMemberViewHolder(GroupMemberAdapter adapter) {
        super(adapter);
    }

    public void inflate(BaseViewHolder holder) {
        ivHeader = holder.getView(ViewIds.HEADER_IMAGE);
        cbMember = holder.getView(ViewIds.CHECKBOX);
        tvName = holder.getView(ViewIds.NAME);
        tvRole = holder.getView(ViewIds.ROLE);
        vLine = holder.getView(ViewIds.LINE);
    }

    public void refresh(GroupMemberIndexLetter data, int position) {
        cbMember.setChecked(data.isSelected());
        cbMember.setVisibility(getAdapter().isSelectMode() ? View.VISIBLE : View.GONE);
        TeamMember teamMember = data.getTeamMember();

        // The extension may be null for an unknown account; both defaultOrg and the icon choice
        // below fall back in that case.
        DGIMUserInfo imUserInfo = NimUIKit.getUserInfoProvider().getUserExtension(teamMember.getAccount());
        String defaultOrg = imUserInfo == null ? null : imUserInfo.getDefaultOrg();

        // Only the all-member entry gets the fixed all-member icon. Any other member gets its role
        // icon, where a null user or null account type resolves to NATURAL's icon through
        // DGIMRoleEnum.get.
        if (data.getTeamMember() instanceof AllGroupMember) {
            ivHeader.setDefaultImageResId(ChatConstants.ALL_MEMBER_ICON);
        } else {
            ivHeader.setDefaultImageResId(DGIMRoleEnum.get(imUserInfo == null ? null : imUserInfo.getAccountType()).icon);
        }
        // Runs for every row, including the all-member entry, whose account is
        // ALL_GROUP_MEMBER_ID.
        ivHeader.loadBuddyAvatar(teamMember.getAccount());

        tvName.setText(data.getNikeName());

        tvRole.setText(defaultOrg);
        // The role line collapses when defaultOrg is null or empty, so a missing extension hides
        // it.
        tvRole.setVisibility(TextUtils.isEmpty(defaultOrg) ? View.GONE : View.VISIBLE);

        // The divider shows unless the adapter reports view type -1 for the following position.
        // position + 1 can lie past the last row, and the answer there is up to the adapter.
        boolean lineShow = getAdapter().getItemViewType(position + 1) != -1;
        vLine.setVisibility(lineShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void convert(BaseViewHolder holder, GroupMemberIndexLetter data, int position, boolean isScrolling) {
        // inflate must come first, because refresh dereferences the view fields it assigns.
        inflate(holder);
        refresh(data, position);
    }
}
