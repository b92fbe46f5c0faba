package app.belrinor;

import com.bratetia.yst.R;

/**
 * 会议页面的图标与背景资源
 */
public final class ColorRes {
    public static final int icSignalLevel0 = R.drawable.belrinor_ic_signal_level_0;
    public static final int icSignalLevel1 = R.drawable.belrinor_ic_signal_level_1;
    public static final int icSignalLevel3 = R.drawable.belrinor_ic_signal_level_3;
    public static final int icSignalLevel5 = R.drawable.belrinor_ic_signal_level_5;
    public static final int icSignalDefault = R.drawable.belrinor_ic_signal_default;
    public static final int icRouteBluetooth = R.drawable.belrinor_ic_route_bluetooth;
    public static final int icRouteSpeaker = R.drawable.belrinor_ic_route_speaker;
    public static final int icRouteEarpiece = R.drawable.belrinor_ic_route_earpiece;
    public static final int icMicOn = R.drawable.belrinor_ic_mic_on;
    public static final int icMicOff = R.drawable.belrinor_ic_mic_off;
    public static final int icCameraOn = R.drawable.belrinor_ic_camera_on;
    public static final int icCameraOff = R.drawable.belrinor_ic_camera_off;
    public static final int bgLocalVideoLandscape = R.color.belrinor_bg_local_video_landscape;
    public static final int bgLocalVideoPortrait = R.color.belrinor_bg_local_video_portrait;
    public static final int tileBackground = R.color.belrinor_tile_background;
    public static final int speakerHighlight = R.color.belrinor_speaker_highlight;

    private ColorRes() {
    }
}
