/*
 * Integer layout resource IDs; PlayerLayoutBinding inflates LAYOUT_PLAYER.
 */
package media.player;

public final class LayoutRes {
   public static final int LAYOUT_PLAYER = 2131427560;
   public static final int LAYOUT_PLAYER_FULL = 2131427561;
   public static final int LAYOUT_PLAYER_ITEM = 2131427562;
}
