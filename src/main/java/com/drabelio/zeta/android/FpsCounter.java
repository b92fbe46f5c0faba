/*
 * Measures frame rate over the first window of at least one second after loading and reports it
 * once, along with how long the algorithm took to load. Callers run startLoad, then
 * recordAlgLoadTime, then onFrame for each frame; once a report is made further frames are ignored
 * until startLoad clears frameCount and the reported flag.
 */
package com.drabelio.zeta.android;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class FpsCounter {
  public static final int REPORT_INTERVAL_MS = 1000;
  public static FpsCounter instance;
  public long loadStartTime;
  public long algLoadTime;
  public int frameCount = 0;
  public long windowStartTime;
  public float elapsedSeconds;
  public int fps;
  public boolean reported = false;

  private void resetWindow() {
    frameCount = 0;
    windowStartTime = SystemClock.uptimeMillis();
    reported = false;
  }

  private void reportFps(Tracker tracker) {
    // The division truncates, e.g. 31 frames over 1.03 s gives 30.1 and reports 30.
    fps = (int) (frameCount / elapsedSeconds);
    reported = true;

    Map<String, String> map = new HashMap<String, String>();
    map.put("fps", String.valueOf(getFps()));
    map.put("algLoadTime", String.valueOf(algLoadTime));

    if (tracker != null) {
      tracker.trackEvent("ztech_toyger_face_fps", map);
    }
  }

  public int getFps() {
    return fps;
  }

  public boolean isReported() {
    return reported;
  }

  public void startLoad() {
    loadStartTime = SystemClock.uptimeMillis();
    frameCount = 0;
    reported = false;
  }

  public void recordAlgLoadTime() {
    // Measured from the last startLoad; without one loadStartTime is 0 and this yields the whole
    // uptime.
    algLoadTime = SystemClock.uptimeMillis() - loadStartTime;
  }

  public void onFrame(Tracker tracker) {
    if (isReported()) {
      return;
    }

    if (frameCount == 0) {
      // Opening the window at the first frame keeps load time out of the rate.
      resetWindow(); // start counting from first frame
    }

    frameCount++;
    elapsedSeconds = (SystemClock.uptimeMillis() - windowStartTime) / 1000.0f;

    if (elapsedSeconds >= 1.0f) {
      reportFps(tracker);
    }
  }
}
