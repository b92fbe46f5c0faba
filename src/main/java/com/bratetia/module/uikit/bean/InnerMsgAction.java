/*
 * Records which stages a message, identified by letterId, has reached. Each of the three factories
 * sets a fixed pair of flags, or a single flag, to true and leaves the rest null.
 */
package com.bratetia.module.uikit.bean;

public class InnerMsgAction {

    private final String letterId;

    private Boolean delivered; //! 已送达
    private Boolean dialogOpened; //! 对话框打开
    private Boolean dialogClicked; //! 对话框点击
    private Boolean read; //! 已经阅读

    public InnerMsgAction(String letterId) {
        this.letterId = letterId;
    }

    public static InnerMsgAction getClickAction(String letterId) {
        InnerMsgAction innerMsgAction = new InnerMsgAction(letterId);
        // The chained assignment sets both read and dialogClicked to true; delivered and
        // dialogOpened stay null.
        innerMsgAction.read = innerMsgAction.dialogClicked = true;
        return innerMsgAction;
    }

    public static InnerMsgAction getReadAction(String letterId) {
        InnerMsgAction innerMsgAction = new InnerMsgAction(letterId);
        // Only read is set; the other three stay null.
        innerMsgAction.read = true;
        return innerMsgAction;
    }

    public static InnerMsgAction getDeliveredAction(String letterId) {
        InnerMsgAction innerMsgAction = new InnerMsgAction(letterId);
        // Marks delivered and dialogOpened together.
        innerMsgAction.dialogOpened = innerMsgAction.delivered = true;
        return innerMsgAction;
    }

}
