package com.bratetia.module.chat.bean;

/**
 * Records whether an account level is enabled, plus a title, positive and negative texts and a
 * positive URL that only the disabled state fills.
 */
public class AccountLevelState {

    public final boolean isLevelEnable;

    public final String title;

    public final String positive;

    public final String negative;

    public final String positiveUrl;

    /**
     * negative comes before positive in the parameter list; this constructor always sets
     * isLevelEnable to false.
     */
    public AccountLevelState(String title, String negative, String positive, String positiveUrl) {
        this.title = title;
        this.positive = positive;
        this.negative = negative;
        this.positiveUrl = positiveUrl;
        this.isLevelEnable = false;
    }

    /**
     * The enabled state carries no texts: all four strings are null.
     */
    public AccountLevelState() {
        this.isLevelEnable = true;
        this.title = null;
        this.positive = null;
        this.negative = null;
        this.positiveUrl = null;
    }
}
