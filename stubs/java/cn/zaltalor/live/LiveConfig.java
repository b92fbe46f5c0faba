/*
 * Stand-in for the liveness SDK (CloudWalk, renamed cn.zaltalor.live): the settings of a run and
 * its start. The run (LiveActivity) reads the config started last.
 */
package cn.zaltalor.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.zaltalor.live.callback.FrontLiveCallback;

public class LiveConfig {

    private static volatile LiveConfig started;

    FrontLiveCallback frontLiveCallback;
    List<Integer> lives;
    int liveCount;
    String lic;

    static LiveConfig started() {
        return started;
    }

    public LiveConfig setFrontLiveFace(FrontLiveCallback callback) {
        this.frontLiveCallback = callback;
        return this;
    }

    /** The actions asked for (null: random ones) and how many. */
    public LiveConfig setLives(List<Integer> lives, int count) {
        this.lives = lives;
        this.liveCount = count;
        return this;
    }

    public LiveConfig setLic(String lic) {
        this.lic = lic;
        return this;
    }

    public void startActivity(Context context, Class<? extends Activity> screen) {
        started = this;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
