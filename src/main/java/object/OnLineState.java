package object;

/**
 * Event payload: presence state of an account.
 */
public class OnLineState {
}
