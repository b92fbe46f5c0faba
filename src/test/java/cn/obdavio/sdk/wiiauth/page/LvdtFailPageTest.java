/*
 * Checks how LvdtFailPage turns a return code into its tip text: an ordinary code appends the
 * number to the failure reason, while the cancel code shows the cancel text in both text views.
 */
package cn.obdavio.sdk.wiiauth.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.obdavio.sdk.wiiauth.R;

/** The liveness fail page of the SDK: its layout and how it shows the SDK's codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LvdtFailPageTest {

    @Test
    public void cancelCodesShowTheCancelTextAndOtherCodesAreAppended() {
        LvdtFailPage page = new LvdtFailPage(RuntimeEnvironment.getApplication());
        String cancel = page.getContext().getString(R.string.wa_lvdt_cancel);
        String reason = page.getContext().getString(R.string.wa_lvdt_fail_reason_by_cloud_walk);

        // Code 300 yields the reason text followed by "(300)".
        page.setTvTitleHint(300);
        assertEquals(reason + "(300)", page.tipsText.getText().toString());

        // Code 711 is treated as a cancel: no number is appended, and the title hint changes too.
        page.setTvTitleHint(711);
        assertEquals(cancel, page.tipsText.getText().toString());
        assertEquals(cancel, page.titleHintText.getText().toString());
    }
}
