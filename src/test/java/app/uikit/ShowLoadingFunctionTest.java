/*
 * Runs the UI kit's bridge functions inside Robolectric activities. Some tests call a function's
 * run directly with sourceOf, a proxy IBridgeSource; others go through BridgeTestPage.call and
 * read the page's reply with page.last(). Dialog functions add DialogFragments to the activity's
 * support fragment manager under a tag, and the tests look them up by that tag after idling the
 * main looper, tap or cancel them, and check the reply the page receives.
 */
package app.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.uikit.DGLoadingDialog;
import com.bratetia.library.uikit.R;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import app.res.ErrorCode;
import json.JsonObject2;

/** The UI kit bridge functions: loading shown and hidden by tag, toast rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShowLoadingFunctionTest {

    private static IBridgeSource sourceOf(FragmentActivity activity) {
        // A dynamic proxy answers context() with the activity and null for every other method, so
        // these tests rely only on the source's context.
        return (IBridgeSource) Proxy.newProxyInstance(IBridgeSource.class.getClassLoader(),
                new Class<?>[]{IBridgeSource.class},
                (proxy, method, args) -> "context".equals(method.getName()) ? activity : null);
    }

    @Test
    public void showLoadingAddsOneDialogThatHideLoadingRemoves() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IBridgeSource source = sourceOf(activity);

        JSFunctionResp resp = new ShowLoadingFunction().run(source,
                new JsonObject2().put("title", "加载中").put("maskClosable", true));
        // Idling the main looper runs pending fragment work so the dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        DGLoadingDialog dialog = (DGLoadingDialog) activity.getSupportFragmentManager().findFragmentByTag("DGLoadingDialog");
        // Code 0 is the success result of run.
        assertEquals(0, resp.getCode());
        assertTrue(dialog.isAdded());
        // maskClosable true makes the dialog cancelable.
        assertTrue(dialog.isCancelable());
        TextView title = dialog.getView().findViewById(R.id.dg_loading_title);
        assertEquals("加载中", title.getText().toString());

        // a second call reuses the dialog under the tag and only updates it
        new ShowLoadingFunction().run(source, new JsonObject2().put("title", "请稍候"));
        ShadowLooper.idleMainLooper();
        // Reference comparison: the very same fragment must still sit under the tag.
        assertTrue(dialog == activity.getSupportFragmentManager().findFragmentByTag("DGLoadingDialog"));
        assertEquals("请稍候", title.getText().toString());
        // The second call gave no maskClosable, and the dialog is no longer cancelable, so an
        // update resets options it does not pass.
        assertFalse(dialog.isCancelable());

        new HideLoadingFunction().run(source, new JsonObject2());
        ShadowLooper.idleMainLooper();
        // HideLoadingFunction removes the fragment under the same tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DGLoadingDialog"));
    }

    @Test
    public void notificationFloatShowsTitleAndLabelAndGoesOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // emergencyLevel 4 inside extra selects the label text asserted below.
        new AddNotificationFunction().run(sourceOf(activity), new JsonObject2()
                .put("title", "您有一个快递").put("extra", new JsonObject2().put("emergencyLevel", 4)));
        android.view.View card = activity.findViewById(app.R.id.msg_container);
        TextView title = activity.findViewById(app.R.id.msg_title);
        TextView label = activity.findViewById(app.R.id.msg_label);
        assertEquals("您有一个快递", title.getText().toString());
        assertEquals("快递外卖", label.getText().toString());
        // No subtitle was passed, so its view is hidden with GONE rather than left empty.
        assertEquals(android.view.View.GONE, activity.<android.view.View>findViewById(app.R.id.msg_sub_title).getVisibility());

        ((android.view.View) card.getParent()).performClick();
        // The float goes away on tap without any looper idling.
        assertNull(activity.findViewById(app.R.id.msg_container));
    }

    @Test
    public void modalAnswersThePageTheIdOfTheTappedButton() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        page.call("showModal", "{\"title\":\"提示\",\"buttons\":[{\"id\":\"cancel\",\"text\":\"取消\"},"
                + "{\"id\":\"confirm\",\"text\":\"确定\"}]}");
        ShadowLooper.idleMainLooper();
        // The modal's buttons live in ll_control of the fragment tagged showModal.
        android.view.ViewGroup buttons = page.activity.get().getSupportFragmentManager().findFragmentByTag("showModal")
                .getView().findViewById(R.id.ll_control);
        // Buttons are matched by text, not position, and only TextView children are checked.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView
                    && "确定".contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
            }
        }
        String answer = page.last();
        // The tapped button's id comes back as data.id alongside res "1".
        assertTrue(answer, answer.contains("{\"res\":\"1\",\"data\":{\"id\":\"confirm\"}}"));
    }

    @Test
    public void toastNeedsATitleAndTurnsLongDurationsIntoLengthLong() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty parameter object has no title, so the answer carries NON_EMPTY_PARAMETER's code
        // and no toast appears.
        JSFunctionResp fail = new ShowToastFunction().run(sourceOf(activity), new JsonObject2());
        assertEquals(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), fail.getCode());
        assertEquals(0, ShadowToast.shownToastCount());

        JsonObject2 param = new JsonObject2();
        param.put("title", "已保存");
        param.put("icon", "error");
        // A duration of 3000 is expected to become Toast.LENGTH_LONG; the error icon still lets
        // the toast show.
        param.put("duration", 3000);
        new ShowToastFunction().run(sourceOf(activity), param);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void imageModalReportsATapOnTheImage() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        page.call("showImageModal", "{\"image\":\"https://h5.example.test/a.png\",\"width\":200,\"height\":300}");
        ShadowLooper.idleMainLooper();
        // The image view is lav_banner inside the fragment tagged showImageModal.
        android.view.View image = page.activity.get().getSupportFragmentManager().findFragmentByTag("showImageModal")
                .getView().findViewById(R.id.lav_banner);
        image.performClick();
        String answer = page.last();
        // A tap on the image answers success with id "image".
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("\"id\":\"image\""));
    }

    @Test
    public void imageModalClosedByBackIsRemovedAndReportsClose() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        // maskClosable true lets the dialog be cancelled, which is what back does.
        page.call("showImageModal", "{\"image\":\"https://h5.example.test/a.png\",\"maskClosable\":true}");
        ShadowLooper.idleMainLooper();
        ((androidx.fragment.app.DialogFragment) page.activity.get().getSupportFragmentManager()
                .findFragmentByTag("showImageModal")).getDialog().cancel();
        ShadowLooper.idleMainLooper();
        String answer = page.last();
        // Cancelling answers with id "close" and the fragment leaves the manager.
        assertTrue(answer, answer.contains("\"id\":\"close\""));
        assertNull(page.activity.get().getSupportFragmentManager().findFragmentByTag("showImageModal"));
    }
}
