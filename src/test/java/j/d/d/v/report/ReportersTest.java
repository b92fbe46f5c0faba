/*
 * Runs the heartbeat reporter and the log pipeline against a local AppServer started once for the
 * whole class. setUp stores a test environment whose urls point at that server and registers the
 * config service, so the app's Retrofit client talks to it. The first test starts analytics with a
 * HeartbeatReporter and waits for the heartbeat path. The second sends a record through
 * LogDispatcher while every request fails, and checks that the record lands in the SQLite store
 * via the BatchWriter. It then switches to online and checks that the batch upload empties the
 * store and reaches the server.
 */
package j.d.d.v.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.constant.StorageKey;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.config.DGConfigServiceImpl;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.module.network.DGRetrofitClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.base.analytics.event.AnalyticsManager;
import data.storage.KvStore;
import j.d.d.v.api.ReportApi;
import lib.core.base.monitor.analytics.AnalyticsConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import server.app.AppServer;
import tortero.cache.LogDispatcher;
import tortero.cache.LogRecord;
import tortero.cache.memory.BatchWriter;
import tortero.cache.memory.SqliteStatStore;

/** The heartbeat and the log pipeline (batch writer, SQLite store, log reporter) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportersTest {

    // one server for the class: the app's Retrofit keeps the first base url it is given
    private static final AppServer server = new AppServer();
    /**
     * Set once in startServer and read by every setUp and by the offline interceptor.
     */
    private static String url;
    /**
     * Written by the test and read inside the interceptor, which may run on an OkHttp thread,
     * hence volatile.
     */
    private volatile boolean online;

    @BeforeClass
    public static void startServer() throws IOException {
        url = server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Both url slots of the environment bean point at the local server; the other strings are
        // test values.
        KvStore.INSTANCE.store().putParcelable(StorageKey.APP_CURRENT_ENVIRONMENT,
                new AppEnvironmentConfigBean("test", "k", "s", url, "test", url));
        DGServiceManager.register(IDGConfigService.class, DGConfigServiceImpl::new);
    }

    /**
     * Polls for up to 5 seconds, every 20 ms running the tasks queued on the main looper so posted
     * work can finish. It then asserts the condition once more, so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theStartSendsOneHeartbeatToTheAppServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The user id is set before start so that the heartbeat carries it, and the last report is
        // checked for "user_id":"u-7".
        AnalyticsManager.getInstance().setUserId("u-7");
        AnalyticsManager.getInstance().start(app, new AnalyticsConfig.Builder(app)
                .setHeartbeatReporter(new HeartbeatReporter()).build());

        await(() -> server.calls().contains("/yqt_back/scg/yst-mpush/device/hb"));
        assertTrue(server.reports().get(server.reports().size() - 1), server.reports().get(server.reports().size() - 1).contains("\"user_id\":\"u-7\""));
    }

    @Test
    public void aRecordWhoseUploadFailsIsBatchedStoredAndSentWithTheNextBatch() throws Exception {
        // the log server's address goes to the loopback server; the first upload finds it offline
        HttpUrl loopback = HttpUrl.get(url);
        // While online is false every request fails with an IOException. Once it is true, each
        // request is rewritten to plain http at the loopback server's host and port, keeping its
        // path and query.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (!online) {
                throw new IOException("offline");
            }
            HttpUrl to = chain.request().url().newBuilder().scheme("http").host(loopback.host()).port(loopback.port()).build();
            return chain.proceed(chain.request().newBuilder().url(to).build());
        }).build();
        LogReporter reporter = new LogReporter();
        // The app's Retrofit is rebuilt around the rewriting client, so every ReportApi call goes
        // through the interceptor.
        reporter.api = DGRetrofitClient.INSTANCE.getAppRetrofit().newBuilder().client(client).build().create(ReportApi.class);
        SqliteStatStore store = new SqliteStatStore(RuntimeEnvironment.getApplication());
        BatchWriter writer = new BatchWriter();
        writer.setStorage(store);
        LogDispatcher dispatcher = new LogDispatcher(writer, store, reporter, null);
        // Runnable::run makes the dispatcher's tasks run on the calling thread instead of a pool.
        dispatcher.setExecutor(Runnable::run);

        LogRecord record = dispatcher.createRecord("evt_click").putField("event", "evt_click");
        record.dispatch();
        // After the failed upload the record sits in the writer's pending list, and flushWriter
        // moves it into the store, so count2 becomes 1.
        await(() -> writer.pending.size() == 1);
        dispatcher.flushWriter();
        assertEquals(1, store.count2());

        online = true;
        // the batch takes what was stored before now (the app's clock is Robolectric's)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Uploading by the record's own priority selects the batch it was stored under.
        dispatcher.uploadBatch(record.getPriority());
        // A successful upload removes the stored row. The form body is then URL-decoded and must
        // start with reportInfo=[{ and contain the event field.
        await(() -> store.count2() == 0);
        String sent = URLDecoder.decode(server.reports().get(server.reports().size() - 1), StandardCharsets.UTF_8.name());
        assertTrue(sent, sent.startsWith("reportInfo=[{") && sent.contains("\"event\":\"evt_click\""));
    }
}
