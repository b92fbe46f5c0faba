/*
 * Loads the share module as the app start does and shares a PDF through IDGShareService. It then
 * drives the share panel dialog by hand to check that the system share row starts a chooser for an
 * ACTION_SEND of the file through a content uri. The config service is a proxy that returns null
 * from every method. At the end, the module is destroyed and its service unregistered so later
 * tests see no share service.
 */
package com.bratetia.module.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.library.router.impl.application.ShareModuleAppGenerated;
import com.bratetia.library.router.impl.service.DGServiceCenter;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.base.service.IDGShareService;
import com.bratetia.yst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import app.common.utils.AppInfo;
import app.share.panel.ShareRowAdapter;

/** The share module loaded as the start loads it: its service shares a file through the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGShareServiceImplTest {

    @Test
    public void fileSharedFromThePanelGoesToTheSystemChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        // Every config method returns null, so the share module runs with no config values.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDGConfigService.class}, (p, m, a) -> null));
        ShareModuleAppGenerated module = new ShareModuleAppGenerated();
        // The module's onCreate runs before the service is requested, as it would at app start.
        module.onCreate(app);
        File file = new File(app.getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file starts with a PDF header; the application/pdf type asserted below is worked
            // out by the share code.
            out.write("%PDF-1.4".getBytes());
        }
        // As on a device: the media retriever cannot read a document.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(file.getPath()), new IllegalArgumentException("not media"));
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The display name is passed apart from the path, so the file keeps its cache name on
        // disk.
        DGServiceManager.requiredGet(IDGShareService.class).shareFile(activity, file.getPath(), "季度报告.pdf");
        shadowOf(Looper.getMainLooper()).idle();

        // The second row: system share ("转发"), then save.
        RecyclerView customRow = ShadowDialog.getLatestDialog().findViewById(R.id.share_custom_recycler);
        ShareRowAdapter adapter = (ShareRowAdapter) customRow.getAdapter();
        // A holder for position 0 is created and bound by hand, then clicked, so the click runs
        // the row's own handler.
        ShareRowAdapter.ShareViewHolder systemShare = adapter.onCreateViewHolder(customRow, 0);
        adapter.onBindViewHolder(systemShare, 0);
        systemShare.itemView.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and its stream is a content uri
        // rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Idle before teardown so that work posted by the click runs while the module is still
        // alive.
        shadowOf(Looper.getMainLooper()).idle();
        // Teardown undoes the module: onDestroy, then unregistering the share service by name, so
        // it does not carry over into other tests.
        module.onDestroy();
        DGServiceCenter.getInstance().unregister("share");
    }
}
