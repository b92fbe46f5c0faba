package object;

/**
 * Event payload: the account was signed in elsewhere and kicked out.
 */
public class KickOutInfo {
}
