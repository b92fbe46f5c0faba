/*
 * Checks the updateVideoPlayer and exitVideoPlayer bridge functions by listening on LiveEventBus.
 * Observers on player_data_change and player_exit are attached with observeForever before the page
 * opens. page.call returns the answer as a string. After the main looper is idled, the collected
 * events are counted.
 */
package player.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratetia.library.livebus.LiveEventBus;
import com.bratetia.module.player.bean.VideoPlayerBean;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.res.ErrorCode;

/** updateVideoPlayer and exitVideoPlayer, called through the page's bridge, reach an open player's events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerFunctionsTest {

    @Test
    public void updateReachesThePlayerOnlyForTheSupportedCore() throws Exception {
        List<VideoPlayerBean> updates = new ArrayList<>();
        // observeForever needs no lifecycle owner, so events are collected without any screen; the
        // observer is attached before the first call.
        LiveEventBus.<VideoPlayerBean>get("player_data_change").observeForever(updates::add);
        BridgeTestPage page = BridgeTestPage.open();

        String answer = page.call("updateVideoPlayer", "{\"guid\":\"g1\",\"playerCore\":\"aliplayer\"}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        // The main looper is idled so that anything posted to it is delivered before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        assertEquals("g1", updates.get(0).getGuid());

        String refused = page.call("updateVideoPlayer", "{\"guid\":\"g1\",\"playerCore\":\"ijk\"}");
        // The ijk core is refused with res 0 and the INVALID_PARAMETER_TYPE code.
        assertTrue(refused, refused.contains("\"res\":\"0\"") && refused.contains(String.valueOf(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode())));
        shadowOf(Looper.getMainLooper()).idle();
        // The count is still one: the refused call posted no update.
        assertEquals(1, updates.size());
    }

    @Test
    public void exitSendsTheGuidToThePlayer() throws Exception {
        List<String> exits = new ArrayList<>();
        LiveEventBus.<String>get("player_exit").observeForever(exits::add);
        BridgeTestPage page = BridgeTestPage.open();

        String answer = page.call("exitVideoPlayer", "{\"guid\":\"g2\"}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits.size());
        // The event payload is the guid string itself.
        assertEquals("g2", exits.get(0));
    }
}
