/*
 * Re-exports the ChatSearchView attribute array and the index of each attribute in it, so the view
 * can read its XML attributes through these names.
 */
package app.chat;

import com.bratetia.module.chat.R;

/**
 * Attributes of ChatSearchView (R.styleable.ChatSearchView of the chat module).
 */
public final class StyleableIds {
    public static final int[] ChatSearchView = R.styleable.ChatSearchView;
    /**
     * Each index below points into the array above, for reading the matching value from the
     * TypedArray that obtainStyledAttributes returns for ChatSearchView.
     */
    public static final int ChatSearchView_cancelHint = R.styleable.ChatSearchView_cancelHint;
    public static final int ChatSearchView_editable = R.styleable.ChatSearchView_editable;
    public static final int ChatSearchView_searchBackground = R.styleable.ChatSearchView_searchBackground;
    public static final int ChatSearchView_searchHint = R.styleable.ChatSearchView_searchHint;
    public static final int ChatSearchView_showCancel = R.styleable.ChatSearchView_showCancel;
    public static final int ChatSearchView_showDivider = R.styleable.ChatSearchView_showDivider;
}
