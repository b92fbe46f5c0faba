/*
 * Reads an ID card through a Bluetooth NFC reader held by a bound BleNfcDeviceService, then takes
 * a face photo with the system camera and sends both through ApiClient.authBadge. Card data comes
 * from repeated exchanges between Iso14443bParser and SecureChannel until a text payload and a
 * photo arrive. Worker threads from a cached pool scan, poll and parse. They report back only by
 * posting integer codes to a main-looper Handler, which shows dialogs, retries or switches pages.
 * The connect and scan callbacks are registered on the service in onServiceConnected and again in
 * onResume, before any scan can report a device. The code passed to AuthArgs.setResult on exit
 * depends on the cancelRequested and faceFailed flags at the moment the user closes.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.zaltalor.sdk.wiiauth.page.TakePictureTipsPage;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.AuthSession;
import cn.zaltalor.sdk.wiiauth.util.DeviceUtils;
import cn.zaltalor.sdk.wiiauth.util.DialogUtil;
import cn.zaltalor.sdk.wiiauth.util.ImageUtil;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleManager;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleConnector;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleScanCallback;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleNfcDeviceService;
import cn.zaltalor.sdk.wiiauth.util.dkble.IdCardInfo;
import cn.zaltalor.sdk.wiiauth.util.dkble.SecureChannel;
import cn.zaltalor.sdk.wiiauth.util.dkble.codec.ApduFrameBuilder;
import cn.zaltalor.sdk.wiiauth.util.dkble.codec.HexUtil;
import cn.zaltalor.sdk.wiiauth.util.dkble.exception.BleException;
import cn.zaltalor.sdk.wiiauth.util.dkble.exception.CardException;
import cn.zaltalor.sdk.wiiauth.util.dkble.iso.Iso14443bCard;
import cn.zaltalor.sdk.wiiauth.util.dkble.iso.Iso14443bParser;
import cn.zaltalor.sdk.wiiauth.util.dkble.nfc.BleConnectCallback;
import cn.zaltalor.sdk.wiiauth.util.dkble.nfc.CardReader;

import com.google.gson.Gson;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;

public class Auth66DecAndPhotoActivity extends BasePageActivity {
    /**
     * Created and initialised with false in onCreate; processPhoto and isValid decide whether the
     * camera photo can be uploaded.
     */
    private AuthSession session;
    /**
     * Parsed from the intent in handleIntent and sent unchanged to authBadge; certToken is taken
     * from it there.
     */
    private IDAuthApplResp applResp;
    private String certToken;
    private ReadIdCardBlePage readIdCardPage;
    /**
     * Null until onServiceConnected, so the read button fails with code 0 if tapped before the
     * service is bound.
     */
    private CardReader nfcReader;// nfc读卡器
    private TakePictureTipsPage takePictureTipsPage;
    private BluetoothAdapter bluetoothAdapter;
    private BleConnector bleManager;
    private Bitmap photo;//人脸图像
    private IdCardInfo idCardInfo;

    /**
     * Set true only when authBadge succeeds, so both close and exit listeners then report 10000.
     */
    private boolean cancelRequested = false;
    /**
     * Set only when authBadge fails; closeListener then reports 10004 unless cancelRequested is
     * also set.
     */
    private boolean faceFailed = false;

    private Intent serviceIntent;
    private BleNfcDeviceService bleService;

    /**
     * Spaces every retry, the extra scan window before connecting, and, doubled, the wait before
     * reading after code 3.
     */
    public final int delayMs = 400; // 统一延迟时间
    /**
     * Written by the scan callback under deviceLock and read by connectRunnable; the wait loop
     * polls it without the lock.
     */
    private BluetoothDevice scannedDevice = null; // 扫描到的待连接设备
    /**
     * Reset to -100 at the start of each scan; the scan callback compares each new signal with it
     * and then stores the new one.
     */
    private int rssi = -100;        // 最强信号强度
    /**
     * Mirrors the last connection status from bleCallback; retryRead stops with code 1 while it is
     * false.
     */
    private boolean reading = false;
    /**
     * Allows one connect attempt per button press: the press sets 0, the first call raises it to 1
     * and proceeds, and a retry after code 2 raises it to 2, resets it and shows the failure
     * dialog.
     */
    private int badgeRetryCount = 0;
    /**
     * Counts poll attempts; the fifth call to retryRead resets it and reports a timeout instead of
     * polling.
     */
    private int readRetryCount = 0;
    private Lock deviceLock = new ReentrantLock();
    private int cameraRequestCode = 10086;
    /**
     * Runs connect, poll and parse work off the main thread; onDestroy shuts it down, which lets
     * running tasks finish.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must exist before processPhotoRunnable calls processPhoto on it.
        session = new AuthSession();
        session.init(false);
    }

    @Override
    public void handleIntent(Bundle data) {
        super.handleIntent(data);
        applResp = AuthArgs.parse(data);
        certToken = applResp.getAuthorizInfo().getCertToken();
        LogUtil.d(new Gson().toJson(applResp));
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar.setTitleResourcesWithThird(R.string.wa_label_read_idcard, R.string.wa_get_face, R.string.wa_label_auth_result);
        // The three values follow the three title steps; onPageAttached moves the 10 to the
        // position of the attached page.
        titleBar.setStatesWithThird(10, 11, 11);
        // Lite mode hides the step bar, and showAuthResult then finishes at once instead of
        // showing a result page.
        if(WiiAuthConfig.isLiteMode())
            titleBar.setVisibility(View.GONE);
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Order matters: the page is shown first, then the adapter is fetched, then the service is
        // bound; the reader and connector only become usable when the binding completes.
        showReadIdCardPage();
        initBluetooth();
        serviceIntent = new Intent(this, BleNfcDeviceService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
        }
        // Drops pending retries and delayed posts so none of them run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // serviceIntent is only set in loadData, so it marks whether bindService was called and
        // unbinding is needed.
        if(serviceIntent != null) {
            unbindService(serviceConnection);
        }
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the service is not yet bound and onServiceConnected registers the
        // callbacks; later resumes register them again here.
        if (bleService != null) {
            bleService.addScanCallback(scanCallback);
            bleService.addConnectCallback(bleCallback);
        }
    }

    // 检查定位服务是否开启，未开启时提示前往设置
    public boolean checkLocationEnabled() {
        int locationMode;
        try {
            // A missing setting is treated like mode 0, which means the location service counts as
            // off.
            locationMode = Settings.Secure.getInt(getContentResolver(), "location_mode");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            locationMode = 0;
        }
        if (locationMode == 0) {
            // The dialog only opens settings; the user must tap the read button again afterwards,
            // since no result for this request is handled here.
            showDialog("请打开定位服务", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivityForResult(intent, 10012);
                }
            });
            return false;
        }
        return true;
    }

    private void confirmExit() {
        showDialog("是否退出认证流程？",
                null, exitListener);
    }

    private void showReadIdCardPage() {
        if (readIdCardPage == null) {
            readIdCardPage = new ReadIdCardBlePage(this);
            readIdCardPage.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each check either passes or starts a prompt and returns, so the user taps
                    // again after granting permissions, enabling Bluetooth or enabling location.
                    if (!requestPermissionsIfNeeded(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        return;
                    }

                    if (!isBluetoothEnabled()) {
                        return;
                    }

                    if (!checkLocationEnabled()) {
                        return;
                    }
                    // Resetting here gives every tap a fresh single connect attempt in
                    // retryBadgeConnect.
                    badgeRetryCount = 0;
                    retryBadgeConnect();
                }
            });
        }
        switchPage(readIdCardPage, false, new AnimationEndCallback() {
            @Override
            public void onFinished() {
                // The OTG warning is shown only after the page animation ends and only sends the
                // user to the system settings.
                if (DeviceUtils.isOtgSupported()) {
                    showDialog(getString(R.string.wa_otg_warning),
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                }
                            });
                }
            }
        });
    }

    private void showTakePicturePage() {
        if (takePictureTipsPage == null) {
            takePictureTipsPage = new TakePictureTipsPage(this);
            takePictureTipsPage.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera and storage permissions must both be granted before the capture
                    // intent is sent.
                    if (!requestPermissionsIfNeeded(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        return;
                    }
                    openCamera();
                }
            });
        }
        switchPage(takePictureTipsPage, true);
    }


    // 调用系统相机拍照
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 拍照后照片存储路径
        Uri photoUri = ImageUtil.createPhotoUri(this);
        // 使用后置摄像头
        openCameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        // The photo Uri goes into this extra, and onActivityResult reads the bitmap from the
        // returned "data" extra instead of from the Uri.
        openCameraIntent.putExtra("android.intent.extra.showActionIcons", photoUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The result returns to onActivityResult under cameraRequestCode; other request codes used
        // in this class are passed only to super.
        startActivityForResult(openCameraIntent, cameraRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 得到bitmap图片
                photo = (Bitmap) data.getExtras().get("data");
                if (photo == null) {
                    LogUtil.d(" bitmap null");
                    Toast.makeText(this, "人像采集失败，请重新采集。", Toast.LENGTH_LONG).show();
                    return;
                }
                showLoading(null);
                // Processing runs on the main looper behind the loading dialog, not on the
                // executor.
                handler.post(processPhotoRunnable);
            } else {
                LogUtil.d(" Xiaomi data null");
                Toast.makeText(this, "人像采集失败，请重新采集。", Toast.LENGTH_LONG).show();
            }
        }
    }

    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in priority order: a successful upload reports 10000, a failed upload
            // 10004, and anything else reports errorCode and incompleteMessage.
            if (cancelRequested) {
                AuthArgs.setResult(certToken, 10000);
            } else if (faceFailed){
                AuthArgs.setResult(certToken, 10004);
            } else {
                AuthArgs.setResult(certToken, errorCode, incompleteMessage);
            }
            finish();
        }
    };
    public View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving after a successful upload still reports 10000; any other exit reports 10005.
            if (cancelRequested) {
                AuthArgs.setResult(certToken, 10000);
            } else {
                AuthArgs.setResult(certToken, 10005);
            }
            finish();
        }
    };

    // 处理拍摄的人像并提交认证
    public Runnable processPhotoRunnable = new Runnable() {
        @Override
        public void run() {
            // EXIF rotation is only checked on N and later; on older versions the bitmap is used
            // as returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int orientation = ImageUtil.getExifOrientation(photo);
                if (orientation != 0) {
                    photo = ImageUtil.rotateBitmap(orientation, photo);
                }
            }
            // The session may replace the bitmap; when it marks the result invalid, code 13 clears
            // the photo and offers the camera again.
            photo = session.processPhoto(photo);
            if (!session.isValid()) {
                handler.sendEmptyMessage(13);
                return;
            }
            photo = ImageUtil.compressBitmap(photo);
            // The upload waits delayMs and checks the network first; without a network the loading
            // dialog closes and the user can retake the photo.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtil.isConnected(Auth66DecAndPhotoActivity.this)) {
                        hideLoading();
                        Toast.makeText(Auth66DecAndPhotoActivity.this, "网络不可用，请检查网络后重试。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // idCardInfo was filled by parseCard, and code 12 is the only path to the
                    // camera page, so both card text and card photo are present here.
                    ApiClient.authBadge(this, applResp, idCardInfo, photo, new ResponseCallback<IDAuthBadgeResp>() {
                        @Override
                        public void onSuccess(IDAuthBadgeResp resp, String rspMsg, int rspCode) {
                            // Setting this before showAuthResult makes later close or back actions
                            // report 10000.
                            cancelRequested = true;
                            hideLoading();
                            LogUtil.i(rspMsg);
                            showAuthResult(resp, rspCode);
                        }

                        @Override
                        public void onFailure(Call call, Exception error) {
                            LogUtil.d(error.getMessage());
                            faceFailed = true;
                            hideLoading();
                            DialogUtil.showErrorDialog(Auth66DecAndPhotoActivity.this,
                                    closeListener);
                        }
                    });
                }
            }, delayMs);
        }
    };

    private void showAuthResult(IDAuthBadgeResp resp, int rspCode) {
        if (WiiAuthConfig.isLiteMode()) {
            // retCode 0 maps to 10000; any other retCode is passed on with its message, in lite
            // mode at once and otherwise when the result button is tapped.
            if (resp.getRetCode() == 0) {
                AuthArgs.setResult(certToken, 10000);
            } else {
                AuthArgs.setResult(certToken, resp.getRetCode(), resp.getRetMessage());
            }
            finish();
        } else {
            AuthResultPage page = new AuthResultPage(this);
            page.setAuth66DecAndPicture(resp.getResStr());
            page.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resp.getRetCode() == 0) {
                        AuthArgs.setResult(certToken, 10000);
                    } else {
                        AuthArgs.setResult(certToken, resp.getRetCode(), resp.getRetMessage());
                    }
                    finish();
                }
            });
            switchPage(page, true);
        }
    }

    @Override
    public void onPageAttached(BasePage page) {
        // The 10 sits in the first, second or third position for the card page, the photo pages
        // and the result page in turn.
        if (page instanceof ReadIdCardBlePage) {
            titleBar.setStatesWithThird(10, 11, 11);
        } else if (page instanceof TakePictureTipsPage) {
            titleBar.setStatesWithThird(11, 10, 11);
        } else if (page instanceof LvdtSuccPage) {
            titleBar.setStatesWithThird(11, 10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStatesWithThird(11, 11, 10);
        }
    }

    private void initBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A manager with no adapter leaves bluetoothAdapter null, and isBluetoothEnabled then
        // returns false without any prompt.
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        if (bluetoothManager == null) {
            // Without a Bluetooth manager the flow cannot go on, so confirming finishes with 10001
            // and the same message.
            showDialog(getString(R.string.hint_no_ble_yct),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuthArgs.setResult(certToken, 10001, getString(R.string.hint_no_ble_yct));
                            finish();
                        }
                    });
        }
    }

    private boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            // The enable request returns to onActivityResult, which does not handle it; the user
            // taps the read button again.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 10013);
            return false;
        }
        return true;
    }

    // 服务连接回调
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is a LocalBinder of the same process, so the service object and its
            // connector and device are used directly.
            BleNfcDeviceService.LocalBinder binder = (BleNfcDeviceService.LocalBinder) service;
            bleService = binder.getService();

            // 服务连接后，关联bleManager和nfcReader
            bleManager = bleService.connector;
            nfcReader = bleService.device;
            // 绑定服务的连接/扫描回调（实时监听设备状态）
            bleService.addConnectCallback(bleCallback);
            bleService.addScanCallback(scanCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only bleService is cleared; bleManager and nfcReader keep the objects taken at
            // binding time.
            bleService = null;
        }

    };

    private void retryBadgeConnect() {
        // With no reader yet, the connect failure dialog is shown directly.
        if (nfcReader == null) {
            handler.sendEmptyMessage(0);
            return;
        }
        LogUtil.d("retryConnectBadgeCounts:" + badgeRetryCount);
        badgeRetryCount++;
        if (badgeRetryCount > 1) {
            badgeRetryCount = 0;
            handler.sendEmptyMessage(0);
            return;
        }
        // In state 2 the reader skips scanning and polls for a card; in any other state
        // connectRunnable starts only when the connector is down and the state is 0, and otherwise
        // the loading dialog stays until a callback posts a code.
        if (nfcReader.getState() == 2) {
            showLoading("读卡中，请稍候");
            retryRead();
        } else {
            showLoading("连接中，请稍候");
            // 若未连接，触发扫描
            if (!bleManager.isConnected() && nfcReader.getState() == 0) {
                executor.execute(connectRunnable);
            }
        }
    }
    // 连接执行体
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // The lock is the Runnable itself, so two queued connect attempts cannot scan at the
            // same time.
            synchronized (this) {
                if (Auth66DecAndPhotoActivity.this.isDestroyed() || Auth66DecAndPhotoActivity.this.isFinishing()) return;

                // 开始扫描
                bleManager.startScan(0);
                deviceLock.lock();
                try {
                    scannedDevice = null;
                } finally {
                    deviceLock.unlock();
                }
                // Each scan starts with no candidate and the weakest signal, so the first matching
                // device found is always taken.
                rssi = -100;
                // 等待扫描到合适的设备
                int i = 0;
                // Waits up to 10000 one-millisecond sleeps, about ten seconds or more, and stops
                // early once a device is found, the connector is up or the reader leaves state 0.
                while (scannedDevice == null
                        && i < 10000
                        && !bleManager.isConnected()
                        && nfcReader.getState() == 0
                ) {
                    i++;
                    SystemClock.sleep(1);
                }

                if (!bleManager.isConnected() && nfcReader.getState() == 0) {
                    // After the first match the scan keeps running for delayMs, so a stronger
                    // device reported in that window can replace it before connecting.
                    SystemClock.sleep(delayMs);

                    bleManager.stopScan();

                    deviceLock.lock();
                    try {
                        if (scannedDevice != null) {
                            bleManager.stopScan();
                            LogUtil.d("正在连接设备");
                            // The connect result arrives in bleCallback.onConnectionChanged, which
                            // starts reading or retries.
                            nfcReader.connect(scannedDevice.getAddress());
                        } else {
                            // Code 2 calls retryBadgeConnect after delayMs, and with the counter
                            // already at 1 that shows the failure dialog.
                            handler.sendEmptyMessage(2);
                            LogUtil.d("未找到设备，重新搜索");
                        }
                    } finally {
                        deviceLock.unlock();
                    }
                } else {
                    bleManager.stopScan();
                }
            }
        }
    };

    public void retryRead() {
        // Any of these states ends reading with the disconnect dialog, code 1.
        if (isFinishing() || isDestroyed() || nfcReader == null || !reading) {
            handler.sendEmptyMessage(1);
            return;
        }
        readRetryCount++;
        if (readRetryCount > 4) {
            readRetryCount = 0;
            LogUtil.d("retryRead time out");
            handler.sendEmptyMessage(4);
            return;
        }
        executor.execute(readCardRunnable);
    }

    private Runnable readCardRunnable = new Runnable() {
        @Override
        public void run() {
            byte ret;
            try {
                // A return of 0 means no card this round, and like a BleException it schedules
                // another retryRead after delayMs; any other error also schedules a retry before
                // being rethrown on the worker thread.
                ret = nfcReader.poll();
            } catch (BleException e) {
                e.printStackTrace();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryRead();
                    }
                }, delayMs);
                return;
            } catch (Throwable t) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryRead();
                    }
                }, delayMs);
                throw t;
            }
            if (ret == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryRead();
                    }
                }, delayMs);
                return;
            }
            // Activation reports back through bleCallback.onCardActivated, which starts parseCard
            // on the executor.
            nfcReader.select((byte) 0x02); // 激活任意的卡片
        }
    };

    private BleConnectCallback bleCallback = new BleConnectCallback() {
        @Override
        public void onConnectionChanged(boolean status) {
            super.onConnectionChanged(status);
            // The flag set here is what retryRead checks, so polling stops as soon as the link
            // drops.
            reading = status;
            if(status){
                LogUtil.d("设备连接成功");
                // After sleeping on the callback thread, code 3 starts reading after a further
                // delayMs * 2, 800 ms in total.
                SystemClock.sleep(delayMs);
                handler.sendEmptyMessage(3);
            }else {
                // A failed connection goes to code 2, one more pass through retryBadgeConnect,
                // which ends in the failure dialog when the counter is used up.
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onDisconnected(boolean activeDisconnect) {
            super.onDisconnected(activeDisconnect);
            LogUtil.d("设备断开链接：" + activeDisconnect);
            reading = false;
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onCardActivated(boolean ok, final int cardType, byte[] uid, byte[] cardSpecificData) {
            super.onCardActivated(ok, cardType, uid, cardSpecificData);
            // Only a successful activation with a nonzero card type reaches parseCard; everything
            // else shows the no-card dialog, code 10.
            if (ok && cardType != 0){
                LogUtil.d("Activity接收到激活卡片回调：UID->" + HexUtil.toHex(uid)
                        + " ATS->" + HexUtil.toHex(cardSpecificData));

                LogUtil.d("激活卡片");
                SystemClock.sleep(delayMs);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        parseCard(cardType);
                    }
                });
            } else {
                handler.sendEmptyMessage(10);
            }
        }
    };

    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
            super.onDeviceFound(device, rssi, scanRecord);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                System.out.println("Activity搜到设备：" + device.getName() + " 信号强度：" + rssi + " scanRecord：" + HexUtil.toHex(scanRecord));
            }
            // A device matches when its scan record, as hex, contains the fixed substring or its
            // name contains the fixed text.
            boolean condition = ((scanRecord != null && HexUtil.toHex(scanRecord).contains("017f5450"))
                    || (device.getName() != null && device.getName().contains("HZ-1501")));
            if (condition) {
                // Weak devices are dropped, for example -60 is ignored and -50 is kept.
                if (rssi < -55) return; // 忽略信号过弱的设备
                LogUtil.d("搜到设备：" + device.getName(), " 信号强度：" + rssi);
                // Trace: a first match at -52 is taken, -48 replaces it because -48 > -52, then
                // -54 does not replace it but still sets the stored value to -54, so a later -53
                // would replace it.
                if (scannedDevice != null) {
                    if (rssi > Auth66DecAndPhotoActivity.this.rssi) {
                        deviceLock.lock();
                        try {
                            scannedDevice = device;
                        } finally {
                            deviceLock.unlock();
                        }
                    }
                    Auth66DecAndPhotoActivity.this.rssi = rssi;
                } else {
                    deviceLock.lock();
                    try {
                        scannedDevice = device;
                    } finally {
                        deviceLock.unlock();
                    }
                    Auth66DecAndPhotoActivity.this.rssi = rssi;
                }
            }
        }

        @Override
        public void onBleDisconnect() {
            super.onBleDisconnect();
        }
    };

    // 卡片解析逻辑
    private void parseCard(int cardType) {
        // Only card type 2 is parsed; any other type shows the unknown-card dialog, code 11.
        if(cardType == 2){
            Iso14443bCard iso14443bCard = nfcReader.getIso14443bCard();
            if (iso14443bCard == null) {
                LogUtil.d("iso14443bCard == null");
                handler.sendEmptyMessage(5);
                return;
            }

            LogUtil.d("寻到ISO14443-B卡->UID:" + "(身份证发送0036000008指令获取UID)");
            Iso14443bParser parser = new Iso14443bParser(nfcReader);
            try {
                // The first request comes from the parser, and each reply from
                // SecureChannel.encrypt feeds the next round of the loop.
                byte[] cmd = parser.buildRequest();

                SecureChannel secureChannel = new SecureChannel();

                LogUtil.d("向服务器发送数据：" + HexUtil.toHex(cmd));
                byte[] resp = secureChannel.encrypt(cmd);
                LogUtil.d("接收到服务器数据：" + HexUtil.toHex(resp));
                int step = 1;
                byte[] photoData = null;
                while (true) {
                    // A reply must be at least two bytes and start with 3 or 4; anything else ends
                    // parsing with code 5.
                    if (resp == null
                            || resp.length < 2
                            || (resp[0] != 3 && resp[0] != 4)) {
                        handler.sendEmptyMessage(5);
                        break;
                    }

                    // A reply longer than 300 bytes is the final text payload: with type 4 the
                    // bytes after the three-byte header are used as they are, and with type 3 they
                    // are AES/ECB decrypted with the parser's key.
                    if (resp.length > 300) {
                        byte[] data = null;
                        if (resp[0] == 0x04) {
                            data = new byte[resp.length - 3];
                            System.arraycopy(resp, 3, data, 0, data.length);
                        } else {
                            byte[] aesKey = parser.getAesKey();
                            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                            SecretKeySpec k = new SecretKeySpec(aesKey, "AES");
                            try {
                                // A key, padding or block size failure leaves data null, which
                                // ends with code 5 below.
                                c.init(Cipher.DECRYPT_MODE, k);
                                data = c.doFinal(resp, 3, resp.length - 3);
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException e) {
                                e.printStackTrace();
                            }
                        }
                        if (data != null) {
                            idCardInfo = new IdCardInfo(data, this);
                            LogUtil.d("文字信息解码成功");
                            // The photo request reuses the first command with its first byte set
                            // to 0xA0 and goes through a fresh channel, framed by
                            // ApduFrameBuilder.
                            cmd[0] = (byte) 0xA0;
                            secureChannel.close();
                            secureChannel = new SecureChannel();
                            photoData = secureChannel.decrypt(ApduFrameBuilder.build(cmd.length, cmd));
                            // An empty photo result closes the channel and posts code 3, which
                            // polls and parses the card again.
                            if (photoData == null || photoData.length == 0) {
                                secureChannel.close();
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                        break;
                    }

                    // Shorter replies go back through the parser to build the next command; a
                    // two-byte result is an error status, logged as a big-endian number, for
                    // example 0x6A 0x82 gives 27266.
                    byte[] data = parser.parse(resp);
                    if (data.length == 2) { // 错误信息
                        LogUtil.d("解析出错：" + String.format("%d", (((data[0] & 0xff) << 8) | (data[1] & 0xff))));
                        handler.sendEmptyMessage(5);
                        break;
                    }
                    LogUtil.d("向服务器发送数据：" + HexUtil.toHex(data));
                    resp = secureChannel.encrypt(data);
                    LogUtil.d("接收到服务器数据：" + HexUtil.toHex(resp));
                    // step rises before the division, so the first logged value is 2 * 100 / 30 =
                    // 6 and step 30 gives 100.
                    LogUtil.d(String.format("正在解析%%%d", (int) (++step * 100 / 30.0)));
                }
                if (photoData != null && photoData.length != 0) {
                    try {
                        // An undecodable photo also goes back to reading through code 3; only a
                        // decoded bitmap completes idCardInfo and moves on with code 12.
                        Bitmap bmp = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                        if (bmp == null) {
                            secureChannel.close();
                            handler.sendEmptyMessage(3);
                        } else {
                            idCardInfo.photo = bmp;
                            LogUtil.d("解析成功：" + idCardInfo.toString());
                            handler.sendEmptyMessage(12);
                        }
                    } catch (Exception e) {
                        secureChannel.close();
                        handler.sendEmptyMessage(3);
                    }
                }
                secureChannel.close();
            } catch (CardException e) {
                e.printStackTrace();
                LogUtil.d("解析出错：" + e.getMessage());
                handler.sendEmptyMessage(5);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(5);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(5);
            }
        }else {
            LogUtil.d("not defind parse Card");
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * Codes posted by the workers: 0 connect failed, 1 disconnected, 2 retry connect, 3 read
     * again, 4 poll timeout, 5 decode failed, 10 no card, 11 unknown card, 12 card read done, 13
     * no face found.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideLoading();
                    showCancelableDialog("连接微警徽章失败，请检查蓝牙和微警徽章后再重试。",
                            null,
                            false);
                    break;
                case 1:
                    hideLoading();
                    showCancelableDialog("蓝牙已断开连接", null, false);
                    break;
                case 2:
                    // retryBadgeConnect runs on the main thread after delayMs and decides from
                    // badgeRetryCount whether to scan again or fail.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryBadgeConnect();
                        }
                    }, delayMs);
                    break;
                case 3:
                    // Waits delayMs * 2 so the reader has time after connecting or after a failed
                    // photo before polling restarts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoading("读卡中，请稍候");
                            retryRead();
                        }
                    }, delayMs * 2);
                    break;
                case 4:  // 查卡超时
                    hideLoading();
                    showCancelableDialog("寻卡超时", null, false);
                    break;
                case 5: // 云解码失败
                    hideLoading();
                    showCancelableDialog("云解码失败", null, false);
                    break;
                case 10:
                    hideLoading();
                    showCancelableDialog("读取不到身份证，请重试。", null, false);
                    break;
                case 11:
                    hideLoading();
                    showCancelableDialog("无法识别卡片", null, false);
                    break;
                case 12:
                    hideLoading();
                    // After a successful card read the flow moves to the photo step and no further
                    // reading starts from this class.
                    showTakePicturePage();
                    if(nfcReader!=null){
                        // When the link later drops, the service is told to disconnect one second
                        // afterwards.
                        nfcReader.connector.addDisconnectCallback(new BleManager.DisconnectCallback() {
                            @Override
                            public void onBleDisconnect() {
                                LogUtil.d("onBleDisconnect");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bleService.disconnect();
                                    }

                                }, 1000);
                            }
                        });
                    }
                    break;
                case 13:
                    // Clearing the photo keeps the rejected bitmap from being reused; the dialog
                    // reopens the camera directly.
                    photo =null;
                    hideLoading();
                    showDialog("无法识别出人脸，请重新拍照", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCamera();
                        }
                    });
                    break;
                default:break;
            }
        }
    };
}
