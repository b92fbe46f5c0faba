/*
 * Bundles the settings for a meeting; unless overridden, the camera starts front-facing, audio and
 * video start unmuted and the provider is PROVIDER_HW_LINK.
 */
package com.bratetia.module.belrinor.bean

data class MeetingParams (
    var meetingId: String?,
    var password: String?,
    var userName: String?,
    var meetingName: String?,
    var isVideoMeeting: Boolean? = true,
    var hwConfId: String?,
    var defaultCamera: String? = CAMERA_FRONT,
    var defaultMuteAudio: Boolean? = false,
    var defaultMuteVideo: Boolean? = false,
    var serviceProvider: String? = PROVIDER_HW_LINK,
    var addressTips: String?,
    var dateTips: String?,
    var imageWatermark: MeetingWatermark?,
    ) {

    /**
     * Plain string values for serviceProvider and defaultCamera; PROVIDER_XY_LINK and CAMERA_BACK
     * are the non-default choices.
     */
    companion object {
        const val PROVIDER_HW_LINK = "huawei"
        const val PROVIDER_XY_LINK = "xylink"
        const val CAMERA_FRONT = "front"
        const val CAMERA_BACK = "back"
    }
}
