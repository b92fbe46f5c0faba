/*
 * Collects the player controls' drawable resource ids in one place: lock open and closed, portrait
 * and landscape orientation icons, play and pause icons, and the navigation bar background. The
 * private constructor keeps it a constants holder only.
 */
package media.player;

import com.bratetia.yst.R;

/**
 * Drawables of the player controls.
 */
public final class PlayerDrawables {
   public static final int LOCK_OPEN = R.drawable.player_ic_lock_open;
   public static final int LOCK_CLOSED = R.drawable.player_ic_lock_closed;
   public static final int ORIENTATION_PORTRAIT_ICON = R.drawable.player_ic_orientation_portrait;
   public static final int ORIENTATION_LANDSCAPE_ICON = R.drawable.player_ic_orientation_landscape;
   public static final int PAUSE_ICON = R.drawable.player_ic_pause;
   public static final int PLAY_ICON = R.drawable.player_ic_play;
   public static final int NAVIGATION_BACKGROUND = R.drawable.player_navigation_background;

   private PlayerDrawables() {
   }
}
