/*
 * Single-method receiver for each bridge call's DGBridgeCallBack, so a lambda can implement it.
 */
package platform.core.container.bridge.handler;

import com.bratetia.yst.webcontainer.common.DGBridgeCallBack;

/**
 * Takes a bridge call's answer to the page (DGBridgeCallBack.toJsonString gives the page's text).
 */
public interface BridgeCallback {
    void callback(DGBridgeCallBack result);
}
