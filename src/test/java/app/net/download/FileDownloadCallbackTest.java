/*
 * Feeds FileDownloadCallback.parseResponse a hand-built 200 response, then checks the file it
 * writes and the BridgeRequestResp paired with it. save makes an anonymous subclass whose
 * onProgress records the last progress value, while onFail and onSuccess do nothing. Only the
 * returned pair, the file on disk and the recorded progress are checked. The two cases cover a url
 * with a query and one without, and bodies whose content decides the saved extension.
 */
package app.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Pair;

import com.bratetia.module.bridge.bean.BridgeRequestResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.base.library.net.request.exception.NetworkException;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A download saved by the callback: named from the url without its query, the extension taken from the content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloadCallbackTest {

    /**
     * Starts at -1, so the assert can tell a reported progress of 1 from no progress call at all.
     */
    private float lastProgress = -1;

    /** Saves the body of a 200 answer to the request into the cache's downloads folder. */
    private Pair<BridgeRequestResp, File> save(Request request, byte[] body) throws Exception {
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/octet-stream"), body)).build();
        // The target is the downloads folder under the app's cache directory; the second
        // constructor argument is null in both tests.
        return new FileDownloadCallback(downloads().getAbsolutePath(), null) {
            @Override
            public void onProgress(float progress, long total, int id) {
                lastProgress = progress;
            }

            @Override
            public void onFail(Call call, Response response, NetworkException e, int id) {
            }

            @Override
            public void onSuccess(Pair<BridgeRequestResp, File> t, int id) {
            }
        }.parseResponse(response, 1);
    }

    private static File downloads() {
        // Builds a new File on each call; Files with equal paths are equal, so the expected file
        // can be built separately from the callback's result.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
    }

    @Test
    public void bodyIsSavedUnderTheUrlNameWithTheExtensionOfItsContent() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1};
        // The query id=1 must be dropped: the last path segment logo becomes logo.png only after
        // the body's content gives the extension.
        Pair<BridgeRequestResp, File> result = save(new Request.Builder().url("https://files.example/dl/logo?id=1")
                .header("X-Request-ID", "r-1").build(), png);

        assertEquals(new File(downloads(), "logo.png"), result.second);
        assertArrayEquals(png, Files.readAllBytes(result.second.toPath()));
        // The status code comes from the response, and X-Request-ID comes from the request header
        // set above.
        assertEquals(200, result.first.getStatusCode());
        assertEquals("r-1", result.first.getHeader().get("X-Request-ID"));
        // Progress must end at exactly 1, meaning the whole body was written.
        assertEquals(1f, lastProgress, 0f);
    }

    @Test
    public void anMp4BodyGetsTheMp4Extension() throws Exception {
        byte[] mp4 = {0, 0, 0, 32, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
        // The url's last segment, clip, has no extension, so the .mp4 suffix can only come from
        // the body.
        Pair<BridgeRequestResp, File> result = save(new Request.Builder().url("https://files.example/dl/clip").build(), mp4);

        assertEquals(new File(downloads(), "clip.mp4"), result.second);
    }
}
