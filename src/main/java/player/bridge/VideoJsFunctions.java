/*
 * Supplies the bridge register with the exit, update and open video player JS functions, creating
 * a new list and new function objects on each call.
 */
package player.bridge;

import app.bridge.BaseJsFunctionRegister;
import com.tencent.smtt.bridge.api.IJSFunction;

import java.util.ArrayList;
import java.util.List;

/** js 桥函数注册器 */
public class VideoJsFunctions extends BaseJsFunctionRegister {

  @Override
  public List<IJSFunction<?>> functionList() {
    List<IJSFunction<?>> list = new ArrayList<>();
    list.add(new ExitVideoPlayerFunction());
    list.add(new UpdateVideoPlayerFunction());
    list.add(new OpenVideoPlayerFunction());
    return list;
  }
}
