/*
 * Maps a player type string to a fragment: one recognised value yields a new VideoPlayerFragment,
 * and any other value, including null, yields null.
 */
package media.player;

import android.text.TextUtils;

import video.player.BaseVideoFragment;
import video.player.VideoPlayerFragment;

public class MediaPlayerFactory {
    public static BaseVideoFragment createPlayer(String type) {
        if (TextUtils.equals("aliplayer", type)) {
            return new VideoPlayerFragment();
        }
        return null;
    }
}
