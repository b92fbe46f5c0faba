package object;

/**
 * Event payload: service rights of the account.
 */
public class TupServiceRightCfg {
}
