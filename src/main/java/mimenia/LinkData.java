package mimenia;

/**
 * Event payload: a debug message of the signalling link.
 */
public class LinkData {
}
