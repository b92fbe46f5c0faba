/*
 * Shows search results for contacts and teams in a RecyclerView. It can optionally show only the
 * first few rows through a cap, and it highlights the search keyword in each title. The adapter
 * holds the results, cap, colour and keyword, and copies colour and keyword into each holder
 * before binding. Binding follows each result's own session type: one-to-one rows show the
 * contact's org and role icon, while team rows show the team icon. Tapping either kind of row
 * routes to the chat session page for that id.
 */
package j.d.d.e.z.list;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.module.base.constant.PageKey;
import com.bratetia.module.chat.bean.DGIMRoleEnum;
import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.bean.SearchResultBean;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.chat.ui.binding.ContactItemBinding2;
import chat.message.util.TeamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {
    public final List<SearchResultBean> results = new ArrayList<>();
    public final SessionTypeEnum sessionType;
    /**
     * A negative value, -1 by default, means no cap; any value of zero or more turns on the cap in
     * getVisibleCount.
     */
    public int maxCount = -1;
    public int highlightColor = Color.BLUE;
    public String keyword;

    public SearchResultAdapter(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * With a cap set, at most three rows show no matter how large maxCount is. For example,
     * maxCount 5 gives 3 and maxCount 2 gives 2. With the default -1 it is the full result count.
     */
    public int getVisibleCount() {
        return  maxCount >= 0 ? Math.min(this.maxCount, 3) : results.size();
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactItemBinding2 binding = ContactItemBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SearchResultViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        SearchResultBean bean = results.get(position);
        holder.setHighlightColor(highlightColor);
        holder.setKeyword(keyword);
        // The bind method is chosen from each bean's session type, not from the adapter's
        // constructor argument, so a single list can mix contacts and teams.
        if(bean.getSessionType() == SessionTypeEnum.P2P){
            holder.bindP2P(bean);
        }else {
            holder.bindTeam(bean);
        }
    }

    @Override
    public int getItemCount() {
        // The cap is also limited by the actual size, so maxCount 3 with two results gives 2 rows,
        // and onBindViewHolder never indexes past the list.
        return Math.min(getVisibleCount(), results.size());
    }

    /**
     * A null or empty list clears all results; every call does a full dataset refresh.
     */
    public void setResults(List<SearchResultBean> list) {
        results.clear();
        if (list != null && !list.isEmpty()) {
            results.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public final ContactItemBinding2 binding;
        public String keyword;
        public int highlightColor;

        public SearchResultViewHolder(ContactItemBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setHighlightColor(int color) {
            this.highlightColor = color;
        }

        /**
         * Team rows hide nameText entirely. The default avatar comes from the team's icon resource
         * and is shown until or instead of the loaded URL.
         */
        public void bindTeam(SearchResultBean bean) {
            binding.timeText.setText(highlightKeyword(highlightColor, bean.getTitle(), keyword));
            binding.avatar.setDefaultImageResId(TeamUtil.getTeamIconRes(bean.getSessionId()));
            binding.avatar.loadAvatar(bean.getAvatarUrl());
            binding.nameText.setVisibility(View.GONE);
            binding.container.setOnClickListener((view) -> {
                // NEW_TASK lets the route start from a non-activity context. CLEAR_TOP reuses an
                // existing session page on the back stack instead of stacking another. The extras
                // tell the page which session to open and that it has no conversation list.
                DGRouter
                        .with(view.getContext())
                        .host(PageKey.Chat.INSTANCE.getModule())
                        .path("activity_chat_session")
                        .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putBoolean("chat_with_conv_list", false)
                        .putString("chat_session_id", bean.getSessionId())
                        .putSerializable("chat_session_type", SessionTypeEnum.Team)
                        .forward();
            });
        }

        /**
         * The org line is shown only when the user's extension info exists and its org is
         * non-empty; otherwise nameText is hidden. The role icon is used as the default avatar
         * only when the extension info is found.
         */
        public void bindP2P(SearchResultBean bean) {
            DGIMUserInfo  dgimUserInfo = NimUIKit.getUserInfoProvider().getUserExtension(bean.getSessionId());
            String desc = null;
            if(dgimUserInfo != null){
                binding.avatar.setDefaultImageResId(DGIMRoleEnum.get(dgimUserInfo.getAccountType()).icon);
                binding.nameText.setText(dgimUserInfo.getDefaultOrg());
                desc = dgimUserInfo.getDefaultOrg();
            }
            binding.nameText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            binding.timeText.setText(highlightKeyword(highlightColor, bean.getTitle(), keyword));
            binding.avatar.loadAvatar(bean.getAvatarUrl());
            binding.container.setOnClickListener((view)->{
                DGRouter
                        .with(view.getContext())
                        .host(PageKey.Chat.INSTANCE.getModule())
                        .path("activity_chat_session")
                        .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putBoolean("chat_with_conv_list", false)
                        .putString("chat_session_id", bean.getSessionId())
                        .putSerializable("chat_session_type", SessionTypeEnum.P2P)
                        .forward();
            });
        }
    }

    public static SpannableString highlightKeyword(int highlightColor, String content, String keyword) {
        return SearchResultAdapter.highlightText(highlightColor, content, keyword);
    }

    /**
     * Same matching rules as the message list: null content becomes "", an empty keyword adds no
     * spans, and the keyword is matched literally and case-insensitively, with one span for each
     * match.
     */
    public static SpannableString highlightText(int highlightColor, String content, String keyword) {
        SpannableString spannableString = new SpannableString(content == null ? "" : content);
        if (TextUtils.isEmpty(keyword)) {
            return spannableString;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
