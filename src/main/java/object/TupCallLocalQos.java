package object;

/**
 * Event payload: local QoS information of a call.
 */
public class TupCallLocalQos {
}
