/*
 * Drives the upgrade prompt through AppUpgradeViewModel's private processVersion, with the
 * installed version faked as 1.2.0. A prompt counter stored in KvStore under
 * "upgrade_app_version_tip_count" is shared across the three calls. The first RECOMMEND call shows
 * UpdateDialog and counts 1. The second call is refused once the count reaches the bean's times. A
 * FORCE call is shown anyway and counts 2.
 */
package app.upgrade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.module.upgrade.bean.AppVersionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import data.storage.KvStore;
import j.d.d.update.dialog.UpdateDialog;

/** The upgrade prompt: a newer version is offered only as often as the server's times allow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUpgradeViewModelTest {

    @Test
    public void aNewerVersionIsPromptedUpToItsTimesUnlessForced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test relies on 1.10.0 being newer than 1.2.0, which holds under segment-by-segment
        // numeric comparison (10 > 2) but not under plain string order.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        FrameworkFacade.getInstance().init(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUpgradeViewModel viewModel = new AppUpgradeViewModel();
        // processVersion is private, so it is reached by reflection, and setAccessible must come
        // before invoke.
        Method process = AppUpgradeViewModel.class.getDeclaredMethod("processVersion", AppVersionBean.class, FragmentActivity.class);
        process.setAccessible(true);

        AppVersionBean bean = new AppVersionBean();
        bean.setVersion("1.10.0");
        bean.setUpdateUrl("https://portal.example/app.apk");
        bean.setTitle("新版本");
        // A times value of 1 allows a RECOMMEND prompt only once.
        bean.setTimes(1);
        bean.setUpgradeType(AppVersionBean.UpgradeType.RECOMMEND);
        process.invoke(viewModel, bean, activity);
        ShadowLooper.idleMainLooper();
        UpdateDialog dialog = (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
        assertNotNull(dialog);
        assertEquals(1, KvStore.getInstance().keyValueStore().getInt("upgrade_app_version_tip_count", 0));

        // The first dialog is dismissed and the looper idled, so the null check after the second
        // call cannot be failed by the old dialog still sitting under the tag.
        dialog.dismissDialog();
        ShadowLooper.idleMainLooper();
        process.invoke(viewModel, bean, activity);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment"));

        // FORCE ignores the times limit, but the counter still increases, from 1 to 2.
        bean.setUpgradeType(AppVersionBean.UpgradeType.FORCE);
        process.invoke(viewModel, bean, activity);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment"));
        assertEquals(2, KvStore.getInstance().keyValueStore().getInt("upgrade_app_version_tip_count", 0));
    }
}
