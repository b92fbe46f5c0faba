package object;

/**
 * Event payload: video statistics of a call.
 */
public class TupVideoStatistic {
}
