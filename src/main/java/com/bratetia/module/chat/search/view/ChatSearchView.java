/*
 * A search bar widget that inflates its own layout, applies optional styled attributes and reports
 * the query text to one SearchListener. Every text change and every IME search action reach the
 * listener's onSearch, so a listener sees each keystroke as well as explicit submissions. The
 * clear icon shows only while the field has text. Tapping it empties the field, which runs the
 * text watcher again and reports an empty query. Listeners are attached after construction through
 * the chainable setters, because init runs from the constructor before any listener exists.
 */
package com.bratetia.module.chat.search.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.LayoutIds;
import app.chat.StyleableIds;
import app.chat.ViewIds;

public class ChatSearchView extends RelativeLayout {

    public ViewGroup searchContainer;
    public ImageView clearButton;
    public EditText inputEdit;
    public TextView cancelView;
    public View divider;
    public View.OnClickListener cancelListener;

    /**
     * Receives the query on every text change and on the IME search action; while it is null,
     * queries are simply not reported.
     */
    public ChatSearchView.SearchListener listener;

    public ChatSearchView(Context context) {
        this(context, null);
    }

    public ChatSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor funnels here, so init runs once per construction with whatever
     * attrs were supplied.
     */
    public ChatSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Inflates with this view as parent, so the lookups below can find the child views; they
        // must follow this call or they would return null.
        inflate(context, LayoutIds.view_chat_search, this);

        searchContainer = findViewById(ViewIds.search_container);
        clearButton = findViewById(ViewIds.iv_clear);
        inputEdit = findViewById(ViewIds.et_search);
        cancelView = findViewById(ViewIds.tv_cancel);
        divider = findViewById(ViewIds.search_divider);

        // The fallbacks below mean an element with no attributes ends up editable, with the cancel
        // text hidden and the divider shown.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ChatSearchView, 0, 0);
        try {
            // Color.WHITE (-1) serves as the "not set" marker
            int backgroundColor = a.getColor(StyleableIds.ChatSearchView_searchBackground, Color.WHITE);
            // Because white is the unset marker, a search background set explicitly to white
            // leaves the layout's own tint in place.
            if (backgroundColor != Color.WHITE) {
                searchContainer.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
            }

            // hasValueOrEmpty also accepts an attribute explicitly set to empty, so a declared
            // empty hint still replaces the layout's hint.
            if (a.hasValueOrEmpty(StyleableIds.ChatSearchView_searchHint)) {
                inputEdit.setHint(a.getString(StyleableIds.ChatSearchView_searchHint));
            }
            boolean editable = a.getBoolean(StyleableIds.ChatSearchView_editable, true);
            inputEdit.setEnabled(editable);

            boolean showCancel = a.getBoolean(StyleableIds.ChatSearchView_showCancel, false);
            cancelView.setVisibility(showCancel ? VISIBLE : GONE);

            if (a.hasValueOrEmpty(StyleableIds.ChatSearchView_cancelHint)) {
                cancelView.setHint(a.getString(StyleableIds.ChatSearchView_cancelHint));
            }

            boolean showDivider = a.getBoolean(StyleableIds.ChatSearchView_showDivider, true);
            divider.setVisibility(showDivider ? VISIBLE : GONE);
        } finally {
            // Recycled in finally so the TypedArray is released even if one of the lookups throws.
            a.recycle();
        }

        clearButton.setOnClickListener(this::onClearClicked);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic clears, so the clear icon tracks
                // emptiness and the listener gets the full current text, possibly empty.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? GONE : VISIBLE);
                if (listener != null) {
                    listener.onSearch(s.toString());
                }
            }
        });
        inputEdit.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Clearing the Editable fires afterTextChanged, which hides this button and sends an empty
     * query before cancelListener is notified with the clear button as the view.
     */
    private void onClearClicked(View view) {
        inputEdit.getText().clear();
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
    }

    /**
     * Only the search action is handled. Returning false leaves the event unconsumed, so the
     * keyboard's default handling still runs. The same text can reach the listener twice, once
     * from the watcher and once here.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (listener != null) {
                listener.onSearch(inputEdit.getText().toString());
            }
        }
        return false;
    }

    public String getSearchText() {
        return inputEdit.getText().toString();
    }

    public void requestSearchFocus() {
        inputEdit.requestFocus();
    }

    /**
     * Attaches the listener directly to the cancel text view and returns this for chaining;
     * visibility is unchanged and still comes only from the showCancel attribute.
     */
    public ChatSearchView setCancelListener(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
        return this;
    }

    public ChatSearchView setSearchListener(ChatSearchView.SearchListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSearchBackground(ColorStateList backgroundTintList) {
        searchContainer.setBackgroundTintList(backgroundTintList);
    }

    public interface SearchListener {
        void onSearch(String text);
    }
}
