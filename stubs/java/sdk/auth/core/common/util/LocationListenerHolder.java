/*
 * Stand-in for the identity SDK's location listener holder type (what AuthUtils keeps while
 * location updates run).
 */
package sdk.auth.core.common.util;

public interface LocationListenerHolder {
}
