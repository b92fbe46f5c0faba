package object;

/**
 * Event payload: the server does not support convening a conference.
 */
public class TupUnSupportConvene {
}
