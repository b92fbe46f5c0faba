package app.core.common.social.share;

/**
 * The places a share can go (the share SDK's channels; imported under several package names,
 * they all point here).
 */
public enum ShareChannel {
    QQ, QZONE, WX_SESSION, WX_TIME_LINE, WX_FAVORITE, DT_SESSION
}
