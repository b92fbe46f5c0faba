package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * Base of the request bodies the SDK posts as JSON.
 */
public class BaseBean {
}
