package conf.call;

/**
 * 广播事件: what a ConfBroadcastListener receives.
 */
public enum ConfBroadcastEvent {
}
