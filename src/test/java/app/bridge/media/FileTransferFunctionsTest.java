/*
 * Exercises downloadFile, with its onFileProgress events, and uploadFile through a bridge test
 * page against a loopback HTTP server. The server serves a fixed eleven-byte report and has an
 * upload endpoint that records the request body. setUp starts the server, initialises the module
 * manager, registers the media module, waits for its folders, then opens the page and builds the
 * bridge service table. The call helper waits past progress events for the real answer. The
 * counters that the server handlers share with the tests show how many downloads reached the
 * server and what was uploaded.
 */
package app.bridge.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.MediaModuleAppGenerated;
import com.bratetia.library.router.impl.service.BridgeServiceGenerated;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * downloadFile (with its onFileProgress event) and uploadFile through the page's bridge, against a loopback server, with the media
 * module and the bridge's network service loaded as the start loads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferFunctionsTest {

    /**
     * Incremented on the server's own handler thread, hence atomic; it lets a test prove that a
     * second download never reached the server.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    /**
     * The last request body the upload handler read, the whole multipart text as UTF-8.
     */
    private final AtomicReference<String> uploaded = new AtomicReference<>();
    private HttpServer server;
    private IDGMediaService media;
    private BridgeTestPage page;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/report.txt", exchange -> {
            downloads.incrementAndGet();
            // The text report body is 11 bytes in UTF-8, which is the total the progress event
            // must report.
            byte[] body = "report body".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            uploaded.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        DGModuleManager.getInstance().init(app);
        DGModuleManager.getInstance().register(new MediaModuleAppGenerated());
        media = DGServiceManager.requiredGet(IDGMediaService.class);
        // Polls up to 200 times at 10 ms, about two seconds, until the media service lists at
        // least five folders; on timeout it carries on, and the later file checks fail instead.
        for (int i = 0; i < 200 && media.mediaDirs().size() < 5; i++) {
            Thread.sleep(10);
        }
        page = BridgeTestPage.open();
        // Built after the page is open, so the network service is in the table before any download
        // or upload call.
        new BridgeServiceGenerated().onCreate();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        // Uses the port the system picked when the server was created in setUp.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String call(String action, String param) throws Exception {
        String answer = page.call(action, param);
        // progress events may come first: wait for the answer
        for (int i = 0; i < 400 && (answer == null || !answer.contains("__callback")); i++) {
            Thread.sleep(10);
            answer = page.last();
        }
        return answer;
    }

    @Test
    public void downloadReportsProgressSavesTheFileAndAnswersTheSecondCallFromTheCache() throws Exception {
        String param = "{\"url\":\"" + url("/files/report.txt") + "\",\"reqId\":\"r1\",\"data\":{}}";

        // Subscribes with id e_p before downloading, so that progress events fire into the page.
        page.android.nativeEvent("{\"action\":\"on\",\"id\":\"e_p\",\"name\":\"onFileProgress\"}");
        String answer = call("downloadFile", param);
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("\"reqId\":\"r1\"") && answer.contains("\"statusCode\":200"));
        // Takes the last progress event fired for e_p, which must carry reqId r1 and show 11 of 11
        // bytes processed.
        String progress = page.sent.stream().filter(js -> js.contains("__fire('e_p'")).reduce((a, b) -> b).orElse(null);
        assertTrue(String.valueOf(page.sent), progress != null && progress.contains("\"reqId\":\"r1\"")
                && progress.contains("\"totalBytes\":11") && progress.contains("\"processedBytes\":11"));
        // Pulls the path value out of the answer JSON by regex and turns the escaped \/ back into
        // /, giving the scheme path that media.toFilePath maps to the saved file.
        String path = answer.replaceAll("(?s).*\"path\":\"([^\"]+)\".*", "$1").replace("\\/", "/");
        assertEquals("report body", new String(Files.readAllBytes(new File(media.toFilePath(path)).toPath()), StandardCharsets.UTF_8));

        // The same url and reqId again must answer with the same path while the server still
        // counts one download, so the second answer comes without a fetch.
        String again = call("downloadFile", param);
        // The path is escaped again as the answer's JSON carries it.
        assertTrue(again, again.contains("\"res\":\"1\"") && again.contains(path.replace("/", "\\/")));
        assertEquals(1, downloads.get());
    }

    @Test
    public void uploadSendsTheFileAndRefusesAMissingOne() throws Exception {
        // The source file lies in the media module's documents cache, and its toSchemePath form is
        // what filePath is given.
        File doc = new File(media.cacheDir(Environment.DIRECTORY_DOCUMENTS), "notes.txt");
        Files.write(doc.toPath(), "upload me".getBytes(StandardCharsets.UTF_8));

        String answer = call("uploadFile", "{\"url\":\"" + url("/upload") + "\",\"filePath\":\"" + media.toSchemePath(doc) + "\",\"name\":\"doc\",\"data\":{}}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        // The multipart body must carry the form field name doc together with the file's content.
        assertTrue(uploaded.get(), uploaded.get().contains("name=\"doc\"") && uploaded.get().contains("upload me"));

        // Replacing notes with none points at a missing file, which must fail with res 0.
        String missing = call("uploadFile", "{\"url\":\"" + url("/upload") + "\",\"filePath\":\"" + media.toSchemePath(doc).replace("notes", "none") + "\"}");
        assertTrue(missing, missing.contains("\"res\":\"0\"") && missing.contains("不存在"));
    }
}
