package app.core.bridge.web.event

import com.tencent.smtt.bridge.api.JSEventFunction
import json.JsonObject2

/**
 * The event data the page's event handlers read: the values under "eventData".
 */
fun toEventDataJson(data: Map<String, Any?>): JsonObject2 =
    JSEventFunction.createJSONEventData(JsonObject2(data))
