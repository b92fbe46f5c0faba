/*
 * Shows one conversation. onViewCreated reads the session from the arguments and builds the list
 * adapter and input panel around a Container that points back here as ModuleProxy. It then
 * registers IM observers and loads up to LOAD_LIMIT messages. Incoming messages and status changes
 * are filtered to this session by id and type and merged into the adapter by index. Sending adds
 * the message to the list first, then calls the SDK, whose callback only refreshes that row.
 * onResume and onPause tell the IM service which conversation is on screen, and onDestroy removes
 * the observers.
 */
package com.bratetia.module.chat.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.chat.R;
import com.bratetia.module.chat.session.module.Container;
import com.bratetia.module.chat.session.module.ModuleProxy;
import com.bratetia.module.chat.session.module.input.InputPanel;
import com.bratetia.module.chat.session.module.list.MsgAdapter;
import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面主体：消息列表与输入面板。参数 chat_session_id、chat_session_type、chat_session_customization，
 * 可带 chat_message_anchor（滚动到该消息）。
 */
public class MessageFragment extends Fragment implements ModuleProxy {

    /**
     * Upper bound for the single history query; no further pages are loaded in this class.
     */
    private static final int LOAD_LIMIT = 100;

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    protected InputPanel inputPanel;
    protected RecyclerView messageListView;
    protected MsgAdapter adapter;

    /**
     * Read by SessionBaseActivity.switchContent to place this fragment; 0 until setContainerId is
     * called.
     */
    private int containerId;

    /**
     * Uses adapter, which exists only after onViewCreated; registration happens there and removal
     * in onDestroy.
     */
    private final Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        for (IMMessage message : messages) {
            // Skips messages of other sessions and ones the adapter already finds, so a message is
            // not added twice.
            if (isMyMessage(message) && adapter.indexOf(message) < 0) {
                adapter.addData(message);
            }
        }
        // Scrolls even when every message in the batch was skipped.
        scrollToBottom();
    };

    private final Observer<IMMessage> messageStatusObserver = message -> {
        if (!isMyMessage(message)) {
            return;
        }
        // A status change for a message not in the list is ignored.
        int index = adapter.indexOf(message);
        if (index >= 0) {
            // The received object replaces the listed one, so the row binds the updated status.
            adapter.getData().set(index, message);
            adapter.notifyItemChanged(index);
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments act as an empty Bundle, so id, type and customization become null
        // instead of throwing.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        sessionId = arguments.getString("chat_session_id");
        sessionType = (SessionTypeEnum) arguments.getSerializable("chat_session_type");
        customization = (SessionCustomization) arguments.getSerializable("chat_session_customization");
        // The Container hands this fragment to the input panel and its actions as their
        // ModuleProxy.
        Container container = new Container(requireActivity(), sessionId, sessionType, this);

        messageListView = view.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MsgAdapter(messageListView, new ArrayList<>());
        adapter.setEventListener(new MsgAdapter.ViewHolderEventListener() {
            @Override
            public void onFailedBtnClick(IMMessage resendMessage) {
                // Marked as sending before the row refresh, so the failed state clears at once;
                // send with resend true then retries the same message.
                resendMessage.setStatus(MsgStatusEnum.sending);
                adapter.notifyItemChanged(adapter.indexOf(resendMessage));
                send(resendMessage, true);
            }

            @Override
            public void onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
            }
        });
        messageListView.setAdapter(adapter);

        // Actions come from the customization; without one the panel gets null and hides its more
        // button.
        inputPanel = new InputPanel(container, view, customization == null ? null : customization.actions);
        registerObservers(true);
        // The anchor is optional; null means the list opens at the newest message.
        loadMessages((IMMessage) arguments.getSerializable("chat_message_anchor"));
    }

    private void loadMessages(final IMMessage anchor) {
        NIMClient.getService(MsgService.class).queryMessageListEx(null, sessionId, sessionType, LOAD_LIMIT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A query with no result, or a fragment no longer attached, leaves the
                        // list untouched.
                        if (result == null || !isAdded()) {
                            return;
                        }
                        // Wrapped in a new ArrayList, so the adapter holds its own list rather
                        // than the SDK result.
                        adapter.setNewData(new ArrayList<>(result));
                        // An anchor not found in the loaded messages falls back to the bottom, the
                        // same as no anchor.
                        int index = anchor == null ? -1 : adapter.indexOf(anchor);
                        if (index >= 0) {
                            messageListView.scrollToPosition(index);
                        } else {
                            scrollToBottom();
                        }
                    }
                });
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
    }

    private boolean isMyMessage(IMMessage message) {
        // Both type and id must match; TextUtils.equals treats two nulls as equal.
        return message.getSessionType() == sessionType && TextUtils.equals(message.getSessionId(), sessionId);
    }

    private void scrollToBottom() {
        // On an empty list, no scroll happens, which avoids asking for position -1.
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this session as the one on screen while visible; onPause clears it with the none
        // account and type.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Leaving the screen always closes the action panel.
        inputPanel.collapse(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the panel can route the result, by request code, to the action that asked
        // for it.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    /** 发送前的检查：会话定制不允许时不发送 */
    public boolean isAllowSendMessage(final IMMessage message) {
        // With no customization, every message may be sent.
        return customization == null || customization.isAllowSendMessage(message);
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }
        // Shown in the list right away, before the SDK call; the send callback later refreshes
        // this row.
        adapter.addData(message);
        scrollToBottom();
        send(message, false);
        // True tells InputPanel to clear the text box; false keeps the typed text.
        return true;
    }

    private void send(IMMessage message, boolean resend) {
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Looked up again when the callback arrives; a message no longer in the list is
                // skipped. The row is refreshed whatever the result code.
                int index = adapter.indexOf(message);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    /** @某人：把“@昵称 ”插入输入框 */
    public void insertAitMemberInner(String account, String nick) {
        // An empty or null nick falls back to the account. For example, account a1 with no nick
        // inserts "@a1 " at the cursor.
        inputPanel.insertText("@" + (TextUtils.isEmpty(nick) ? account : nick) + " ");
    }

    @Override
    public void onInputPanelExpand() {
        // Keeps the last message visible when the action panel opens.
        scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    public boolean onBackPressed() {
        // True only when an open action panel was just closed, so the activity keeps the back
        // press. It is false when the panel was closed already or the view was never built.
        return inputPanel != null && inputPanel.collapse(true);
    }
}
