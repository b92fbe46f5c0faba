package app.innermsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.module.network.DGNetworkCode;
import com.bratetia.module.network.biz.BizResult;
import com.bratetia.module.uikit.bean.InnerMsgAction;
import com.bratetia.module.uikit.bean.InnerMsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.common.utils.AppInfo;
import app.message.api.MessageApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** fetchAndShow: the latest letter is shown as a top float, consumed, and one fetch runs at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InnerMessageManagerTest {

    private final List<Object> consumed = new ArrayList<>();
    private int fetches;
    private InnerMsgInfo latest;

    @SuppressWarnings("unchecked")
    private Call<Object> call(Object body, boolean answer) {
        return (Call<Object>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> {
                    if ("enqueue".equals(method.getName()) && answer) {
                        ((Callback<Object>) args[0]).onResponse((Call<Object>) proxy, Response.success(body));
                    }
                    return null;
                });
    }

    private MessageApi fakeApi() {
        return (MessageApi) Proxy.newProxyInstance(MessageApi.class.getClassLoader(), new Class<?>[]{MessageApi.class},
                (proxy, method, args) -> {
                    if ("fetchLatestMessage".equals(method.getName())) {
                        fetches++;
                        return call(new BizResult<>(DGNetworkCode.SUCCESS, "ok", latest), true);
                    }
                    consumed.add(args[0]);
                    return call(null, false);
                });
    }

    @Test
    public void latestLetterShowsAsFloatAndTheGateOpensAgainOnTap() throws Exception {
        AppInfo.init(org.robolectric.RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InnerMessageManager manager = new InnerMessageManager();
        Field delegate = InnerMessageManager.class.getDeclaredField("service$delegate");
        delegate.setAccessible(true);
        delegate.set(manager, kotlin.LazyKt.lazyOf(fakeApi()));
        latest = new InnerMsgInfo();
        latest.setLetterId("L-1");
        latest.setDialogStyle("DOUBLE_TITLE_TEXT");
        latest.setTitle("会议提醒");
        latest.setSubtitle("14:00 开始");

        manager.fetchAndShow();
        TextView title = activity.findViewById(app.R.id.msg_title);
        TextView subtitle = activity.findViewById(app.R.id.msg_sub_title);
        assertEquals("会议提醒", title.getText().toString());
        assertEquals("14:00 开始", subtitle.getText().toString());
        assertEquals(1, consumed.size());
        assertNotNull(consumed.get(0));
        assertEquals(InnerMsgAction.class, consumed.get(0).getClass());

        // while the float is up the gate is shut: no second fetch
        manager.fetchAndShow();
        assertEquals(1, fetches);

        ((android.view.View) activity.findViewById(app.R.id.msg_container).getParent()).performClick();
        assertNull(activity.findViewById(app.R.id.msg_container));
        assertEquals(2, consumed.size());
        latest = null;
        manager.fetchAndShow();
        assertEquals(2, fetches);
    }
}
