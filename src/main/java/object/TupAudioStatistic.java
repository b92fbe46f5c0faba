package object;

/**
 * Event payload: audio statistics of a call.
 */
public class TupAudioStatistic {
}
