package object;

/**
 * Event payload: QoS information of a call.
 */
public class TupCallQos {
}
