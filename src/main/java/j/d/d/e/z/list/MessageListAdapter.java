/*
 * Lists individual IM messages, for example search hits, in a RecyclerView, one row per message.
 * The adapter owns the message list plus the highlight colour, keyword and click listener. It
 * copies colour and keyword into each holder before binding, so the holder can tint matching text
 * in the message content. Row clicks are passed to the listener with the bound message. The static
 * highlight helpers apply case-insensitive literal matching and do not depend on adapter state.
 */
package j.d.d.e.z.list;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.chat.bean.DGIMRoleEnum;
import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.ChatConstants;
import app.chat.ui.binding.SessionItemBinding;
import chat.message.util.MessageTextUtil;
import chat.message.util.TeamUtil;
import chat.message.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageListAdapter  extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    /**
     * Final list that setMessages clears and refills in place; getItemCount and onBindViewHolder
     * read it directly, so outside edits need a notify call to show.
     */
    public final List<IMMessage> messages = new ArrayList<>();
    public int highlightColor = Color.BLUE;
    public OnMessageClickListener clickListener;
    public String keyword;

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SessionItemBinding binding = SessionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MessageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        IMMessage message = messages.get(position);
        // Colour and keyword must be set before bind, because bind reads them; holders are
        // recycled, so skipping this would leave values from a previous row.
        holder.setHighlightColor(highlightColor);
        holder.setKeyword(keyword);
        holder.bind(message);
        // The listener is replaced on every bind so that a recycled row reports the message it
        // currently shows, not an earlier one.
        MessageViewHolder.getBinding(holder).container.setOnClickListener((view) -> onItemClick(message, view));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMessages(List<IMMessage> list) {
        messages.clear();
        if (list != null && !list.isEmpty()) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    private void onItemClick(IMMessage message, View view) {
        if (this.clickListener != null) {
            this.clickListener.onMessageClick(message);
        }
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setClickListener(OnMessageClickListener listener) {
        this.clickListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public final SessionItemBinding binding;
        public int highlightColor;
        public String keyword;

        public MessageViewHolder(SessionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public static SessionItemBinding getBinding(MessageViewHolder holder) {
            return holder.binding;
        }

        public void bind(IMMessage message) {
            int visibility;
            // Views are filled as follows: the "@org" label goes into timeText and is hidden when
            // there is no org, the session name into countText, the formatted time into
            // messageText, and the highlighted content into nameText.
            String sessionName = UserInfoUtil.getSessionDisplayName(message.getFromAccount(), message.getSessionType(), message.getSessionId());
            DGIMUserInfo dgimUserInfo = UserInfoUtil.getMessageUserInfo(message, false);
            String desc = null;
            if (dgimUserInfo != null && !TextUtils.isEmpty(dgimUserInfo.getDefaultOrg())) {
                desc = "@" + dgimUserInfo.getDefaultOrg();
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            binding.timeText.setVisibility(visibility);
            binding.timeText.setText(desc);
            binding.countText.setText(sessionName);
            binding.messageText.setText(MessageTextUtil.formatMessageTime(message.getTime()));
            binding.nameText.setText(MessageListAdapter.highlightKeyword(highlightColor, message.getContent(), keyword));
            // Team rows whose team passes isTeamFeatureEnabled get the team icon. All other rows
            // use the sender's role icon, or the plain user icon when there is no user info. This
            // is only the default image shown before or instead of the loaded avatar.
            if (message.getSessionType() == SessionTypeEnum.Team && TeamUtil.isTeamFeatureEnabled(message.getSessionId())) {
                binding.avatar.setDefaultImageResId(ChatConstants.TEAM_ICON);
            } else {
                binding.avatar.setDefaultImageResId(dgimUserInfo != null ? DGIMRoleEnum.get(dgimUserInfo.getAccountType()).icon : ChatConstants.USER_ICON);
            }
            binding.avatar.loadBuddyAvatar(message);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setHighlightColor(int color) {
            this.highlightColor = color;
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(IMMessage message);
    }

    public static SpannableString highlightKeyword(int highlightColor, String content, String keyword) {
        return MessageListAdapter.highlightText(highlightColor, content, keyword);
    }

    /**
     * Null content becomes "". An empty keyword returns the text with no spans. The keyword is
     * quoted, so characters like "." or "*" match literally. Each match gets its own colour span;
     * for example, keyword "ab" in "Abcab" tints ranges 0–2 and 3–5.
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
