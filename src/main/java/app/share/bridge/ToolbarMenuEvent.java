/*
 * A JS event named "onToolbarMenu" with a JsonObject2 payload; only its name is defined here.
 */
package app.share.bridge;

import com.tencent.smtt.bridge.api.JSEventFunction;

import json.JsonObject2;

public class ToolbarMenuEvent extends JSEventFunction<JsonObject2> {
  @Override
  public String funcName() {
    return "onToolbarMenu";
  }
}
