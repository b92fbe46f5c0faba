package object;

/**
 * Event payload: message waiting indication.
 */
public class TupMsgWaitInfo {
}
