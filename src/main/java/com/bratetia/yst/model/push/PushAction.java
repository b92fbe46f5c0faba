/*
 * Records which stages a push message, keyed by letterId, has reached; the Boolean fields start
 * null, so an unset stage differs from false.
 */
package com.bratetia.yst.model.push;

public class PushAction {
    private final String letterId;
    private Boolean     delivered;
    private Boolean     dialogOpened;
    private Boolean     dialogClicked;

    public PushAction(String letterId) {
        this.letterId = letterId;
    }

    public static PushAction getDeliveredAction(String letterId) {
        PushAction action   = new PushAction(letterId);
        // The chained assignment sets both delivered and dialogOpened to true, while dialogClicked
        // stays null.
        action.dialogOpened = action.delivered = true;
        return action;
    }

}
