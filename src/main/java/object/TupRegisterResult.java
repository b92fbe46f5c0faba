package object;

/**
 * Event payload: result of the SIP registration.
 */
public class TupRegisterResult {
}
