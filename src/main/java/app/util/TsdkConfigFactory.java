/*
 * Finds a local IP address for the terminal SDK by walking the network interfaces, skipping those
 * that are down or loopback, and returns the first address of the asked family.
 */
package app.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Builds the local address setting of the terminal SDK.
 */
public final class TsdkConfigFactory {
    private TsdkConfigFactory() {
    }

    /**
     * The device's first address that is up and not a loopback: IPv6 when ipv6 is true, else IPv4.
     * "" when there is none.
     */
    public static String create(boolean ipv6) {
        try {
            // No interfaces at all means no address.
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first matching address wins, in the order the interfaces and their
                    // addresses are listed.
                    if (ipv6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        String host = address.getHostAddress();
                        // An IPv6 text may end in a scope such as "fe80::1%wlan0"; it is cut at
                        // '%' to "fe80::1".
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (SocketException e) {
            // The failure is logged and falls through to the empty result.
            LogUtil.logTagged("TsdkConfigFactory", "no local address " + e.getMessage());
        }
        return "";
    }
}
