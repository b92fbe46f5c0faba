/*
 * Holds the codec names used for sending and receiving audio as public fields.
 */
package object;

/**
 * Statistics of the audio stream of a call, with the codecs in use.
 */
public class AudioStreamInfo {
    public String encodeProtocol;
    public String decodeProtocol;
}
