package object;

/**
 * Event payload: the local network address changed.
 */
public class NetAddress {
}
