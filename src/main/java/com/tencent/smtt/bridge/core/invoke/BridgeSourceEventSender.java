/*
 * Delivers one event to the page by building a call to the architect object's __fire function and
 * running it on the executor. The architect object's name is fixed at construction from the
 * source's config, while the data converter is looked up from the host's config on each send.
 * Errors are logged and the event is dropped.
 */
package com.tencent.smtt.bridge.core.invoke;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceEventSender;
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor;
import com.tencent.smtt.bridge.core.utils.BLog;
import json.JsonObject2;

public final class BridgeSourceEventSender implements IBridgeSourceEventSender{

    private final String architectObject;
    private final String host;
    private final IBridgeJSExecutor executor;

    public BridgeSourceEventSender(IBridgeSource bridgeSource, IBridgeJSExecutor executor) {
        this.host = bridgeSource.sourceHost();
        this.executor = executor;
        architectObject = BridgeManager.getInstance().getConfig(bridgeSource).bridgeArchitectObject;
    }

    @Override
    public void send(String eventId, Object eventData) {
        if(executor != null){
            try {
                final String jsData;
                // Null data is sent as an empty JsonObject2 text. Other data goes through the
                // config's converter, whose result must be a String; otherwise the cast fails and
                // the send is logged and dropped.
                if (eventData == null){
                    jsData = new JsonObject2().toString();
                }else{
                    jsData = (String) BridgeManager.SingletonHolder.getInstance().findConfig(host).nextJsonConverter(eventData).convert(eventData);
                }

                // try to fire event in JavaScript runtime
                String js = String.format("if(window.%s) {window.%s.__fire('%s', %s);}",
                        architectObject, architectObject, escapeJsString(String.valueOf(eventId)), jsData);
                // The id sits inside single quotes and is escaped, while jsData is inserted as is.
                // With architect object "B", id e_1 and data {}, the script is if(window.B)
                // {window.B.__fire('e_1', {});}. A null id becomes the text null.
                executor.callJs(js);
            } catch (Exception e) {
                BLog.e("BridgeSourceEventSender", "send event error " + e.getMessage());
            }
        }
    }

    private static String escapeJsString(String value) {
        final StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
