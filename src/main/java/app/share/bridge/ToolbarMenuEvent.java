package app.share.bridge;

import com.tencent.smtt.bridge.api.JSEventFunction;

import q.a.c_2;

public class ToolbarMenuEvent extends JSEventFunction<c_2> {
  @Override
  public String funcName() {
    // Page scripts see the event under this exact name.
    return "onToolbarMenu";
  }
}
