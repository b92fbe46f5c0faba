/*
 * Re-exports the QuickIndexBar attribute array from the chat module's R, together with the index
 * of each attribute in it, so the bar can read its XML settings from a TypedArray through these
 * names.
 */
package app.chat.module.base;

import com.bratetia.module.chat.R;

/**
 * Attributes of QuickIndexBar (R.styleable.ChatQuickIndexBar of the chat module).
 */
public final class QuickIndexBarStyleable {
    public static final int[] STYLEABLE = R.styleable.ChatQuickIndexBar;
    public static final int TEXT_SIZE = R.styleable.ChatQuickIndexBar_chatIndexTextSize;
    public static final int TEXT_COLOR = R.styleable.ChatQuickIndexBar_chatIndexTextColor;
    /**
     * Normal and highlighted letters each have their own size, colour and bold index; the
     * indicator colour and the two paddings follow.
     */
    public static final int TEXT_BOLD = R.styleable.ChatQuickIndexBar_chatIndexTextBold;
    public static final int HIGHLIGHT_TEXT_SIZE = R.styleable.ChatQuickIndexBar_chatIndexHighlightTextSize;
    public static final int HIGHLIGHT_COLOR = R.styleable.ChatQuickIndexBar_chatIndexHighlightColor;
    public static final int HIGHLIGHT_BOLD = R.styleable.ChatQuickIndexBar_chatIndexHighlightBold;
    public static final int INDICATOR_COLOR = R.styleable.ChatQuickIndexBar_chatIndexIndicatorColor;
    public static final int INDICATOR_PADDING = R.styleable.ChatQuickIndexBar_chatIndexIndicatorPadding;
    public static final int ITEM_PADDING = R.styleable.ChatQuickIndexBar_chatIndexItemPadding;
}
