package object;

/**
 * Event payload: the first video frame of a stream was decoded.
 */
public class DecodeSuccessInfo {
}
