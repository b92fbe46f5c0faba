/*
 * Gathers the view ids the player screens look up, so player code refers to them through this
 * class rather than the R class of the app package. Upper-case and camel-case names alike map to
 * player_-prefixed ids. Ids with similar roles, such as SEEK_BAR and videoSeekBar, or
 * CURRENT_TIME, TOTAL_TIME and tvTime, are distinct ids and not interchangeable.
 */
package media.player;

import com.bratetia.yst.R;

/**
 * View ids of the player screens (the player layout, the full-screen fragment and the seek bar).
 */
public final class PlayerViewIds {
   public static final int CONTAINER = R.id.player_container;
   public static final int CURRENT_TIME = R.id.player_current_time;
   public static final int PREVIEW_IMAGE = R.id.player_preview_image;
   public static final int SEEK_BAR = R.id.player_seek_bar;
   public static final int TEXTURE_VIEW = R.id.player_texture_view;
   public static final int TOTAL_TIME = R.id.player_total_time;
   public static final int frameLayout = R.id.player_frame_layout;
   public static final int ivBack = R.id.player_iv_back;
   public static final int ivFullscreen = R.id.player_iv_fullscreen;
   public static final int ivPause = R.id.player_iv_pause;
   public static final int ivPlay = R.id.player_iv_play;
   public static final int layoutBottom = R.id.player_layout_bottom;
   public static final int navigationBar = R.id.player_navigation_bar;
   public static final int progressBar = R.id.player_progress_bar;
   public static final int tvTime = R.id.player_tv_time;
   public static final int videoSeekBar = R.id.player_video_seek_bar;

   private PlayerViewIds() {
   }
}
