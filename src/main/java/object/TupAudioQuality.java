package object;

/**
 * Event payload: audio network quality level of a call.
 */
public class TupAudioQuality {
}
