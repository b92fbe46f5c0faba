/*
 * Receives connection events; the value RecvNotify returns is sent back as the reply to that
 * message.
 */
package net.belrerix.mobilekey;

public interface MobileUINotifier {
    void CommConnected(String cert);

    void CommDisConnected(int errcode, String errmsg);

    byte[] RecvNotify(byte[] data);
}
