/*
 * Drives InnerMessageManager.fetchAndShow against a local AppServer and checks what reaches the
 * server and what appears in a FragmentActivity. managerOn points the stored environment at the
 * server, registers the config service, and replaces the manager's service with a MessageApi whose
 * client records request bodies and whose callbacks are posted to the main looper. Tests then call
 * fetchAndShow, poll with await while idling the main looper so posted callbacks and view changes
 * run, and assert on the recorded bodies or on server.calls(), the request paths in order.
 */
package app.innermsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.constant.StorageKey;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.config.DGConfigServiceImpl;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.module.network.DGRetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.common.utils.AppInfo;
import app.message.api.MessageApi;
import data.storage.KvStore;
import okhttp3.OkHttpClient;
import okio.Buffer;
import retrofit2.Retrofit;
import server.app.AppServer;

/** fetchAndShow against the app server: the latest letter shows as a top float, is consumed, and one fetch runs at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InnerMessageManagerTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Five-second deadline; the final assertTrue checks the condition once more, so a timeout
        // fails the test instead of returning quietly.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main looper and the view work they queue;
            // without it nothing delivered on the main thread would happen while the test thread
            // waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A manager on the app server at url whose requests' bodies go to bodies. */
    private static InnerMessageManager managerOn(String url, List<String> bodies) throws Exception {
        // Both URL fields of the environment bean are set to the server's url, so requests built
        // from this environment reach the local server.
        KvStore.INSTANCE.store().putParcelable(StorageKey.APP_CURRENT_ENVIRONMENT,
                new AppEnvironmentConfigBean("test", "k", "s", url, "test", url));
        DGServiceManager.register(IDGConfigService.class, DGConfigServiceImpl::new);
        AppInfo.init(RuntimeEnvironment.getApplication());
        InnerMessageManager manager = new InnerMessageManager();
        // Retrofit 2.9 answers on the main thread only on Dalvik: the manager's service, from the
        // app's Retrofit, gets the main-thread executor the device would give it
        Field service = InnerMessageManager.class.getDeclaredField("service$delegate");
        // The field holds a Kotlin Lazy, which is why it is replaced below with lazyOf holding the
        // test's service.
        service.setAccessible(true);
        Retrofit retrofit = DGRetrofitClient.INSTANCE.getAppRetrofit();
        // Starts from the app Retrofit's OkHttp client via newBuilder, keeping its existing setup,
        // and adds one interceptor.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
            // Requests without a body, such as plain GETs, are not recorded, so bodies counts only
            // requests that carry one.
            if (chain.request().body() != null) {
                Buffer body = new Buffer();
                // The body is copied into a Buffer and read as UTF-8; the request itself then
                // proceeds unchanged.
                chain.request().body().writeTo(body);
                bodies.add(body.readUtf8());
            }
            return chain.proceed(chain.request());
        }).build();
        // Base URL and recording client come from the test; callbackExecutor posts every response
        // to a main-looper Handler, which await's looper idling then runs.
        service.set(manager, kotlin.LazyKt.lazyOf(retrofit.newBuilder().baseUrl(url).callFactory(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(MessageApi.class)));
        return manager;
    }

    @Test
    public void shownLetterIsReportedReadAndOnlyTheTapAsAClick() throws Exception {
        AppServer server = new AppServer();
        String url = server.start();
        try {
            // A copy-on-write list because the interceptor adds from OkHttp's threads while the
            // test thread reads.
            List<String> bodies = new CopyOnWriteArrayList<>();
            InnerMessageManager manager = managerOn(url, bodies);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            manager.fetchAndShow();
            // Waits for both the first report body and the shown container before asserting on the
            // body.
            await(() -> bodies.size() == 1 && activity.findViewById(app.R.id.msg_container) != null);
            // The report sent when the letter is shown marks it read but carries no click.
            assertFalse(bodies.get(0), bodies.get(0).contains("dialogClicked"));
            assertTrue(bodies.get(0), bodies.get(0).contains("\"read\":true"));

            ((android.view.View) activity.findViewById(app.R.id.msg_container).getParent()).performClick();
            // The tap sends a second body, and only this one reports dialogClicked true.
            await(() -> bodies.size() == 2);
            assertTrue(bodies.get(1), bodies.get(1).contains("\"dialogClicked\":true"));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void latestLetterShowsAsFloatIsConsumedAndTheGateOpensAgainOnTap() throws Exception {
        AppServer server = new AppServer();
        String url = server.start();
        try {
            InnerMessageManager manager = managerOn(url, new CopyOnWriteArrayList<>());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // Request paths of the two endpoints, compared with server.calls() below.
            String latest = "/yqt_back/scg/yst-mpush/app/letter/latest";
            String consume = "/yqt_back/scg/yst-mpush/app/letter/consume";

            // the data file's first letter, TITLE_TEXT style
            manager.fetchAndShow();
            // Two calls are expected: the latest fetch, then consume once the letter is shown.
            await(() -> server.calls().size() == 2 && activity.findViewById(app.R.id.msg_title) != null);
            TextView title = activity.findViewById(app.R.id.msg_title);
            assertEquals("欢迎使用", title.getText().toString());
            assertEquals(Arrays.asList(latest, consume), server.calls());

            // while the float is up the gate is shut: no second fetch
            manager.fetchAndShow();
            ((android.view.View) activity.findViewById(app.R.id.msg_container).getParent()).performClick();
            // The tap removes the float at once, before any request it triggers completes.
            assertNull(activity.findViewById(app.R.id.msg_container));
            // The tap's consume is the third call; a second latest from the shut gate would have
            // broken the later path list.
            await(() -> server.calls().size() == 3);

            // the letter was read: the next fetch finds none and shows nothing
            manager.fetchAndShow();
            await(() -> server.calls().size() == 4);
            // One more idle lets any view the fourth response would add appear before asserting
            // that none did.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(latest, consume, consume, latest), server.calls());
            assertNull(activity.findViewById(app.R.id.msg_container));
        } finally {
            server.stop();
        }
    }
}
