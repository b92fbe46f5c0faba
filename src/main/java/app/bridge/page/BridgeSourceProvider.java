/*
 * Supplies the IBridgeSource a bridge page should use.
 */
package app.bridge.page;

import com.tencent.smtt.bridge.api.IBridgeSource;

public interface BridgeSourceProvider {
    IBridgeSource getBridgeSource();
}
