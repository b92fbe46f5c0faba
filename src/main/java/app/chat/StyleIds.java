/*
 * Exposes the chat module's ChatOrgText text style id under one constant.
 */
package app.chat;

import com.bratetia.module.chat.R;

/**
 * Text styles of the chat screens.
 */
public final class StyleIds {
    public static final int ORG_TEXT = R.style.ChatOrgText;
}
