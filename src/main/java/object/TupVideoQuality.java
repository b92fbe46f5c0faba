package object;

/**
 * Event payload: video network quality of a call.
 */
public class TupVideoQuality {
}
