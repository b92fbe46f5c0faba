/*
 * Two Robolectric tests of the video player module. The first sends an openVideoPlayer message
 * into a BridgeTestPage and polls the main looper until an activity start appears. It then builds
 * VideoPlayerActivity from that intent and reads the VideoPlayerFragment in
 * PlayerViewIds.CONTAINER through its videoBean and player fields. The second starts the activity
 * directly with a VideoPlayerBean whose URL names a cache file that does not exist yet. It then
 * checks the preview height, the retry control shown after the failed load, and playback after a
 * retry.
 */
package player.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.PlayerModuleAppGenerated;
import com.bratetia.module.player.bean.VideoPlayerBean;
import com.bratetia.module.player.view.VideoPlayerActivity;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.core.common.util.screen.ScreenUtils;
import media.player.PlayerViewIds;
import video.player.VideoPlayerFragment;

/** openVideoPlayer, called through the page's bridge, routes to the player screen, which plays the page's URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenVideoPlayerFunctionTest {

    @Test
    public void openShowsThePlayerScreenPlayingTheUrl() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        Application app = RuntimeEnvironment.getApplication();
        DGModuleManager.getInstance().init(app);
        // The router is initialised and the player module registered before the page makes its
        // call.
        DGModuleManager.getInstance().register(new PlayerModuleAppGenerated());

        // A raw bridge message with callbackKey, action and a param holding the guid, player core,
        // URL and title.
        page.android.bridgeInvoke("{\"callbackKey\":\"cbk\",\"action\":\"openVideoPlayer\",\"param\":"
                + "{\"guid\":\"g3\",\"playerCore\":\"aliplayer\",\"videoUrl\":\"rtsp://localhost/live\",\"title\":\"Live\"}}");
        Intent intent = null;
        // Up to 200 rounds; the sleep runs only while no start has been seen, so it adds up to
        // about two seconds at most.
        for (int i = 0; i < 200 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) Thread.sleep(10);
        }
        // On failure, the message shows the page's failures and what it sent.
        assertTrue(page.failures + " " + page.sent, intent != null);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records activity starts without launching them, so the recorded intent is
        // built into the activity here.
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerFragment player = (VideoPlayerFragment) screen.getSupportFragmentManager().findFragmentById(PlayerViewIds.CONTAINER);
        // The page's URL reaches the fragment unchanged.
        assertEquals("rtsp://localhost/live", player.videoBean.getVideoUrl());
        assertTrue(player.player.isPlaying());
        // Nothing may have been sent back to the page after a successful open.
        assertTrue(page.sent.toString(), page.sent.isEmpty());
    }

    @Test
    public void retryAfterALoadErrorPlaysOnANewPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DGModuleManager.getInstance().init(app);
        DGModuleManager.getInstance().register(new PlayerModuleAppGenerated());
        // The file is not created yet, so the first load fails.
        File clip = new File(app.getCacheDir(), "clip.mp4");
        VideoPlayerBean bean = new VideoPlayerBean();
        bean.setPlayerCore("aliplayer");
        bean.setVideoUrl(clip.getPath());
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("player_params", bean);
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerFragment player = (VideoPlayerFragment) screen.getSupportFragmentManager().findFragmentById(PlayerViewIds.CONTAINER);
        // Sized to the preview's ratio (16:9 without one) as soon as the view exists.
        assertEquals(ScreenUtils.getScreenWidth() * 9 / 16, player.textureView.getLayoutParams().height);

        // The file is not there yet: the load fails, the player is released and the screen offers a retry.
        TextView retry = screen.findViewById(PlayerViewIds.tvTime);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A result of true confirms that the file did not exist while the first load ran.
        assertTrue(clip.createNewFile());
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // player is read again after the retry, so the field must now hold the player that plays.
        assertTrue(player.player.isPlaying());
    }
}
