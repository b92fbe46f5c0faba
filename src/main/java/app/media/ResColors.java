/*
 * Holds the colour resource id for the download dialog's negative button.
 */
package app.media;

import com.bratetia.yst.R;

/**
 * Colours of the web page download dialog (R.color of the app).
 */
public final class ResColors {
    public static final int negativeButton = R.color.bridge_dialog_negative_button;

    private ResColors() {
    }
}
