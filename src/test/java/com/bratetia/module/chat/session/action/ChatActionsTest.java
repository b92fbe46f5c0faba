/*
 * Drives the chat input panel's actions end to end inside Robolectric. openSession logs in through
 * ChatGroupInfoActivityTest, registers a media service proxy that hands out cache directories, and
 * opens a p2p MessageFragment with bob. Each test clicks one action by its position in the session
 * customization, answers the picker or dialog it raises, and reads the last item of the message
 * list adapter. Work that finishes later is awaited by polling while the main looper is idled, so
 * posted callbacks get a chance to run between checks.
 */
package com.bratetia.module.chat.session.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.chat.R;
import com.bratetia.module.chat.group.activity.ChatGroupInfoActivityTest;
import com.bratetia.module.chat.session.SessionHelper;
import com.bratetia.module.chat.session.fragment.MessageFragment;
import com.bratetia.module.chat.session.fragment.MessageFragmentTest;
import com.bratetia.module.chat.session.module.list.MsgAdapter;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import app.chat.ViewIds;

/** The input panel's "more" actions of a p2p session: location, file and picture, each sent into the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActionsTest {

    /**
     * Set by openSession; every test reads views and results through the fragment and its host
     * activity.
     */
    private MessageFragment fragment;
    private FragmentActivity activity;

    @Before
    public void openSession() throws Exception {
        new ChatGroupInfoActivityTest().login();
        Application app = RuntimeEnvironment.getApplication();
        // Every method of the media service returns a directory under the cache, named after the
        // method and its first argument and created on demand, so any request for a storage path
        // gets a real writable directory. Reading args[0] means each method called must take at
        // least one argument.
        DGServiceManager.register(IDGMediaService.class, () -> (IDGMediaService) Proxy.newProxyInstance(
                IDGMediaService.class.getClassLoader(), new Class<?>[]{IDGMediaService.class},
                (proxy, method, args) -> {
                    File dir = new File(app.getCacheDir(), method.getName() + "/" + args[0]);
                    dir.mkdirs();
                    return dir.getAbsolutePath();
                }));
        // SessionHelper.init runs before the fragment is opened, so whatever it sets up is in
        // place when the fragment builds its panel.
        SessionHelper.init();
        MessageFragment session = new MessageFragment();
        Bundle args = new Bundle();
        // The fragment reads its customization from this argument key; open keeps the existing
        // bundle and adds the id and type to it.
        args.putSerializable("chat_session_customization", NimUIKit.getCommonP2PSessionCustomization());
        session.setArguments(args);
        fragment = MessageFragmentTest.open(session, "bob", SessionTypeEnum.P2P);
        activity = fragment.requireActivity();
    }

    /**
     * Finds the action by type in the customization's actions list and clicks the child at the
     * same index in actionsLayout, which relies on the layout holding one child per action in list
     * order. A type missing from the list clicks nothing, and the test then fails at a later step.
     */
    private void click(Class<? extends BaseAction> type) {
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        for (int i = 0; i < customization.actions.size(); i++) {
            if (type.isInstance(customization.actions.get(i))) {
                ((ViewGroup) fragment.requireView().findViewById(R.id.actionsLayout)).getChildAt(i).performClick();
            }
        }
        // Idling runs whatever the click posted, such as showing a dialog or starting a picker.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 300 times at 10 ms, about three seconds, idling the main looper each round so
     * callbacks from other threads run. The final assertion fails the test if the condition never
     * became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private MsgAdapter adapter() {
        return (MsgAdapter) ((RecyclerView) fragment.requireView().findViewById(R.id.messageListView)).getAdapter();
    }

    /**
     * The newest message is the last adapter item, since messages are appended in order.
     */
    private IMMessage lastSent() {
        return adapter().getItem(adapter().getItemCount() - 1);
    }

    /** Answers the system picker that the action opened with the given uri. */
    private void pick(Uri uri) {
        // Takes the pending startActivityForResult request, checks that it is a content picker,
        // and delivers RESULT_OK with the uri as its data, so the activity hands the result back
        // to the action that asked.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void locationFixIsSentWithTheServersAddress() throws Exception {
        // Both permissions are granted up front so the location action does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the location SDK asks the manager of the framework's context (the first application it was given)
        LocationManager manager = (LocationManager) FrameworkFacade.INSTANCE.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS lets the shadow manager deliver the simulated location below.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(ChatLocationAction.class);
        // The action shows its sender dialog under this tag; click already idled the looper, so
        // the dialog is attached.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LocationSenderFragment");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.12);
        fix.setLongitude(113.26);
        // Simulated only after the dialog exists, so its location listener is registered to
        // receive it.
        shadowOf(manager).simulateLocation(fix);
        TextView address = dialog.requireView().findViewById(ViewIds.tv_address);
        // The address arrives asynchronously, so the test polls until the text view is non-empty
        // before pressing send.
        waitFor(() -> address.getText().length() > 0);

        dialog.requireView().findViewById(ViewIds.btn_send).performClick();
        IMMessage sent = lastSent();
        assertEquals(MsgTypeEnum.location, sent.getMsgType());
        assertEquals(23.12, ((LocationAttachment) sent.getAttachment()).getLatitude(), 1e-9);
        // The content is latitude and longitude joined by a comma: 23.12 and 113.26 give
        // 23.12,113.26.
        assertEquals("23.12,113.26", sent.getContent());
    }

    @Test
    public void pickedFileIsCopiedAndSentUnderItsName() throws Exception {
        // The shadow resolver serves this content uri: its stream yields the six bytes of report,
        // and its cursor answers any name query with report.txt.
        Uri uri = Uri.parse("content://files.test/doc/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("report".getBytes()));
        // moveToFirst returning true and a fixed getString make every column read give report.txt;
        // close does nothing, so closing the cursor has no effect.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "report.txt";
            }

            @Override
            public void close() {
            }
        });
        // The count taken before the click lets the test wait for the list to grow instead of
        // assuming the send is immediate.
        int before = adapter().getItemCount();
        click(ChatFileAction.class);
        pick(uri);
        waitFor(() -> adapter().getItemCount() > before);

        FileAttachment file = (FileAttachment) lastSent().getAttachment();
        assertEquals(MsgTypeEnum.file, lastSent().getMsgType());
        assertEquals("report.txt", file.getDisplayName());
        // Six bytes, the length of report, shows that the attachment path names a full local copy
        // of the picked stream.
        assertEquals(6, new File(file.getPath()).length());
    }

    @Test
    public void pickedPictureIsSentAsImage() throws Exception {
        File picture = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 8 by 8 PNG is written so the picked picture can be decoded as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(ChatPictureSelectAction.class);
        pick(Uri.fromFile(picture));
        // One more idle lets the picked image become a message before the last item is read.
        ShadowLooper.idleMainLooper();

        IMMessage sent = lastSent();
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
        // The attachment path must name an existing file, which shows the image was stored
        // locally.
        assertTrue(new File(((FileAttachment) sent.getAttachment()).getPath()).isFile());
    }
}
