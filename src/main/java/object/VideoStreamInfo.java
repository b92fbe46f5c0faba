package object;

/**
 * Statistics of a video or data stream of a call.
 */
public class VideoStreamInfo {
}
