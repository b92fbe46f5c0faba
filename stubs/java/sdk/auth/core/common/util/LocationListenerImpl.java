/*
 * Stand-in for the identity SDK's location listener holder.
 */
package sdk.auth.core.common.util;

public class LocationListenerImpl implements LocationListenerHolder {
}
