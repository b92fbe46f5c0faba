/*
 * Process-wide map from player guid to listener, which lets the player screen notify the page that
 * opened it. Each guid holds one listener, registering again replaces the earlier one, and a null
 * guid is a valid key.
 */
package media.player

import com.bratetia.module.player.bean.VideoPlayerBean

object PlayerRegistry {

    interface PlayerListener {
        /**
         * 播放结束
         */
        fun onComplete(bean: VideoPlayerBean?)

        /**
         * 播放出错
         */
        fun onError(bean: VideoPlayerBean?, code: Int, msg: String?)
    }

    private val listeners = hashMapOf<String?, PlayerListener>()

    fun registerListener(guid: String?, listener: PlayerListener) {
        listeners[guid] = listener
    }

    fun getListener(guid: String?): PlayerListener? {
        return listeners[guid]
    }

    fun unregisterListener(guid: String?) {
        listeners.remove(guid)
    }
}
