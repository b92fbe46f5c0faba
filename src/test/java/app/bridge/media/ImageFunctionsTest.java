package app.bridge.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.media.bean.BridgeImageReq;
import com.bratetia.module.media.bean.BridgeImageResp;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import app.res.ErrorCode;

/** compressImage, cutImage and scaleImage on real image files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFunctionsTest {

    private File dir;
    /**
     * Only context answers; every other IBridgeSource method returns null, so these tests reach
     * only the handler paths that need nothing beyond the context.
     */
    private final IBridgeSource source = (IBridgeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IBridgeSource.class}, (p, m, a) -> "context".equals(m.getName()) ? RuntimeEnvironment.getApplication() : null);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "Pictures");
        dir.mkdirs();
        // The media module's path service: "dgfile://x" is the file x in the pictures cache.
        DGServiceManager.unregister(IDGMediaService.class);
        DGServiceManager.register(IDGMediaService.class, () -> (IDGMediaService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IDGMediaService.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "toFilePath": return ((String) a[0]).startsWith("dgfile://") ? new File(dir, ((String) a[0]).substring(9)).getPath() : null;
                        case "cacheDir": return dir.getPath();
                        case "toSchemePath": return "dgfile://" + ((File) a[0]).getName();
                        default: return null;
                    }
                }));
    }

    private BridgeImageReq photo(int width, int height) throws Exception {
        // A solid red bitmap of the requested size, always written at JPEG quality 100 to
        // photo.jpg, so each call overwrites the previous source.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        BridgeImageReq req = new BridgeImageReq();
        req.src = "dgfile://photo.jpg";
        return req;
    }

    /** The saved picture the answer points at, read back from its file. */
    private Bitmap saved(JSFunctionResp resp) throws Exception {
        BridgeImageResp image = (BridgeImageResp) ((java.util.Map<?, ?>) resp.getData()).get("imageFile");
        try (java.io.InputStream in = new java.io.FileInputStream(new File(dir, image.getPath().substring(9)))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void cutIsClampedToWhatRemainsAfterTheOffset() throws Exception {
        // Source 100×80, offset (30,10), asking for 100×20: the width clamps to 100−30 = 70, while
        // the height of 20 fits within 80−10 = 70, giving 70×20.
        BridgeImageReq req = photo(100, 80);
        req.dx = 30;
        req.dy = 10;
        req.width = 100;
        req.height = 20;
        JSFunctionResp resp = new CutImageHandler().run(source, req);
        assertTrue(resp.isSuccess());
        Bitmap out = saved(resp);
        assertEquals(70, out.getWidth());
        assertEquals(20, out.getHeight());

        // With dx 100 nothing is left to the right of the offset, 100−100 = 0, which is answered
        // as a range error.
        req.dx = 100;
        assertEquals(ErrorCode.PARAMETER_RANGE_ERROR.getErrCode(), new CutImageHandler().run(source, req).getCode());
    }

    @Test
    public void scaleKeepsTheAspectAndRejectsRatiosOutOfRange() throws Exception {
        BridgeImageReq req = photo(100, 80);
        // A ratio of 50 halves each side, so 100×80 becomes 50×40 and the 5:4 aspect is kept.
        req.ratio = 50;
        Bitmap out = saved(new ScaleImage().run(source, req));
        assertEquals(50, out.getWidth());
        assertEquals(40, out.getHeight());

        // A ratio of 201 is past the accepted range and must answer PARAMETER_RANGE_ERROR.
        req.ratio = 201;
        assertEquals(ErrorCode.PARAMETER_RANGE_ERROR.getErrCode(), new ScaleImage().run(source, req).getCode());
    }

    @Test
    public void compressSavesTheImageAndChecksQuality() throws Exception {
        BridgeImageReq req = photo(400, 300);
        // Quality changes only the encoding, so the 400×300 picture comes back as 400×300.
        req.quality = 10;
        Bitmap out = saved(new CompressImageHandler().run(source, req));
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());

        // Quality 0 is refused, and only the failure is checked here.
        req.quality = 0;
        assertFalse(new CompressImageHandler().run(source, req).isSuccess());
    }
}
