/*
 * Wires the bottom input views found in the given root view. The send button builds a text message
 * for the Container's session and hands it to the proxy. The more button toggles a panel with one
 * inflated item per action. Each action receives its list position and the Container while the
 * panel is built. Activity results come back here and go to the action whose index is encoded in
 * the request code. inputEnabled records the disabled state, so a permission callback cannot
 * reopen the panel while input is off.
 */
package com.bratetia.module.chat.session.module.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetia.module.chat.R;
import com.bratetia.module.chat.session.action.BaseAction;
import com.bratetia.module.chat.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 会话底部的输入面板：文字输入与发送、“更多”按钮面板；可整体禁用（禁言、不在群中）。
 */
public class InputPanel {

    private final Container container;
    private final View view;
    private final List<BaseAction> actions;

    private final EditText messageEditText;
    private final View sendButton;
    private final View moreButton;
    private final ViewGroup actionsLayout;
    private final TextView disabledText;

    private boolean inputEnabled = true;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        // The root view must contain all five ids, since init uses these views without null
        // checks.
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendButton = view.findViewById(R.id.buttonSendMessage);
        moreButton = view.findViewById(R.id.buttonMoreFunction);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        disabledText = view.findViewById(R.id.inputDisabledText);
        init();
    }

    private void init() {
        sendButton.setOnClickListener(v -> onTextMessageSendButtonPressed());
        moreButton.setOnClickListener(v -> toggleActionPanel());
        // Hidden when there are no actions, so an empty panel cannot be opened.
        moreButton.setVisibility(actions == null || actions.isEmpty() ? View.GONE : View.VISIBLE);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text keeps the button disabled; for example, "  " trims to
                // empty.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // Starts disabled because the watcher only reacts to later text changes.
        sendButton.setEnabled(false);
        if (actions != null) {
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            for (int i = 0; i < actions.size(); i++) {
                final BaseAction action = actions.get(i);
                // The index must equal the list position: makeRequestCode encodes it, and
                // onActivityResult looks the action up by it.
                action.setIndex(i);
                action.setContainer(container);
                View item = inflater.inflate(R.layout.chat_action_item, actionsLayout, false);
                ((ImageView) item.findViewById(R.id.actionIcon)).setImageResource(action.getIconResId());
                ((TextView) item.findViewById(R.id.actionTitle)).setText(action.getTitleId());
                // Each item's listener captures its own loop variable, so each item calls its own
                // action.
                item.setOnClickListener(v -> action.onClick());
                actionsLayout.addView(item);
            }
        }
        // The panel starts closed; toggleActionPanel and onPermissionGranted are what open it.
        actionsLayout.setVisibility(View.GONE);
    }

    private void toggleActionPanel() {
        // Any state other than VISIBLE counts as closed, so both GONE and INVISIBLE lead to
        // opening.
        boolean show = actionsLayout.getVisibility() != View.VISIBLE;
        actionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Only opening notifies the proxy; MessageFragment then scrolls the list to the
            // bottom.
            container.proxy.onInputPanelExpand();
        }
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        // Blank text is checked again here, apart from the button's disabled state.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The untrimmed text is sent, so leading and trailing spaces are kept.
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        if (container.proxy.sendMessage(message)) {
            // The box is cleared only when the proxy accepted the message; a refused send keeps
            // the draft.
            messageEditText.setText("");
        }
    }

    public EditText getEditText() {
        return messageEditText;
    }

    /** 在光标处插入文字（@某人） */
    public void insertText(String text) {
        // A selection start of -1 becomes 0, so the text is then inserted at the beginning.
        int start = Math.max(messageEditText.getSelectionStart(), 0);
        messageEditText.getEditableText().insert(start, text);
    }

    public boolean collapse(boolean immediately) {
        // Reports whether the panel was open before this call; MessageFragment.onBackPressed uses
        // that to keep the back press.
        boolean expanded = actionsLayout.getVisibility() == View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        return expanded;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void enableInput() {
        inputEnabled = true;
        messageEditText.setEnabled(true);
        messageEditText.setVisibility(View.VISIBLE);
        moreButton.setEnabled(true);
        sendButton.setVisibility(View.VISIBLE);
        disabledText.setVisibility(View.GONE);
    }

    public void disableInput(String hint) {
        inputEnabled = false;
        // Closes the action panel first, so it cannot stay open while input is off.
        collapse(true);
        messageEditText.setEnabled(false);
        messageEditText.setVisibility(View.GONE);
        moreButton.setEnabled(false);
        sendButton.setVisibility(View.GONE);
        disabledText.setVisibility(View.VISIBLE);
        disabledText.setText(hint);
    }

    /** 权限申请通过：只有全部通过时才重新打开更多面板 */
    public void onPermissionGranted(List permissions, boolean all) {
        // Reopens the panel only when every permission was granted and input is still enabled.
        if (all && inputEnabled) {
            actionsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Reverses BaseAction.makeRequestCode: 773 gives index 2. Codes below 256 give -1 and are
        // not routed.
        int index = (requestCode >> 8) - 1;
        if (actions != null && index >= 0 && index < actions.size()) {
            // The action receives only the low 8 bits, which is the code it passed to
            // makeRequestCode; 773 arrives as 5.
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
