/*
 * Stand-in for the identity SDK's network type enum (sent in the collection info).
 */
package sdk.auth.core.common.util;

public enum NetworkType {
    NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
}
