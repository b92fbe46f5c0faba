package object;

/**
 * Event payload: information about a conference of the TUP call module.
 */
public class TupConferenceInfo {
}
