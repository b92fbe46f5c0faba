/*
 * Reads an identity card through a Bluetooth NFC reader, sends the decoded data to the server, and
 * reports the outcome to the host app through AuthArgs.notifyResult. loadData binds
 * BleNfcDeviceService, which supplies the scanner and card reader. connectBadge then scans for a
 * strong nearby reader and connects. After that, readCardRunnable polls for a card and activates
 * it, and parseCard relays frames between the card and SecureChannel until a final payload
 * arrives. The payload is turned into IdCardInfo, a photo is fetched, and uploadIdInfo posts it.
 * Work runs on the executor or on plain threads and reports back through numbered messages to the
 * main-thread handler. The shared state is connectedDevice (guarded by deviceLock), the connected
 * flag, and several retry counters.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.adapter.DecodePagerAdapter;
import cn.zaltalor.sdk.wiiauth.config.SdkConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.SdkVerifyInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.UploadingIDInfoRequestBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.AuthSession;
import cn.zaltalor.sdk.wiiauth.util.BitmapUtils;
import cn.zaltalor.sdk.wiiauth.util.DeviceUtils;
import cn.zaltalor.sdk.wiiauth.util.ImageUtil;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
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
import cn.obdavio.sdk.wiiauth.widget.UnScrollViewPager;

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

/*
 * 通过蓝牙读卡器读取身份证并上传解码信息的页面
 */
public class DecodeActivity extends BasePageActivity {
    private UnScrollViewPager viewPager;//禁止滑动的ViewPager
    /**
     * Shared configuration instance, handed to the pager adapter in initViews.
     */
    private SdkConfig sdkConfig = SdkConfig.getInstance();

    /**
     * Created lazily in parseRunnable the first time a photo is processed, with debug turned off.
     */
    private AuthSession sdkHelper;
    /**
     * Set from the camera result in onActivityResult. parseRunnable replaces it with rotated,
     * detected and resized copies. onDestroy recycles it.
     */
    private Bitmap cardBitmap;
    /**
     * Read from the launching intent in loadData. Only its business token is used, in
     * uploadIdInfo.
     */
    private AuthRequestContent authRequest;


    /**
     * Used as the delay before every connect or read retry. It is also a blocking sleep inside the
     * scan wait and the connection callbacks.
     */
    public final int retryDelayMs = 400;//重试与等待间隔(毫秒)
    private BleNfcDeviceService bleService;//服务类
    private BluetoothAdapter bluetoothAdapter;//蓝牙适配器
    /**
     * The scan callback and connectRunnable write this under deviceLock. The wait loop in
     * connectRunnable reads it without the lock.
     */
    private BluetoothDevice connectedDevice = null;//扫描到的目标设备
    private IdCardInfo idCardInfo;
    private CardReader cardReader;//读卡器实体类
    private BleConnector bleManager;//蓝牙扫描管理实体类
    /**
     * onConnect and onDisconnect update this flag. retryRead refuses to start a read while it is
     * false.
     */
    private boolean connected = false;//蓝牙连接标记
    /**
     * Runs connectRunnable, readCardRunnable and parseCard off the main thread. It is shut down in
     * onDestroy.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();//线程池
    /**
     * Each retryRead call increments this. Calls one to four start a read, and the fifth resets it
     * to 0 and reports a timeout.
     */
    private int readRetryCount = 0;//读取信息重试次数
    /**
     * retryConnect increments this and gives up once it exceeds 1. connectBadge resets it to 0
     * before each user-started attempt.
     */
    private int connectRetryCount = 0;//连接蓝牙重试次数
    private Lock deviceLock = new ReentrantLock();//蓝牙连接锁
    /**
     * Reset to -100 at the start of each scan pass. A first match always wins, because the
     * callback ignores anything weaker than -55.
     */
    private int bestRssi = -100;//蓝牙信号强度
    /**
     * Non-null only after bindService has been called, so onDestroy unbinds only when a binding
     * was requested.
     */
    private Intent bindIntent;//绑定服务的Intent
    /**
     * Decides the result code the exit dialog reports: 10000 when true, 10005 when false.
     */
    public boolean cardRead = false;//是否读到身份证信息

    private int requestCode = 10086;//拍照请求码
    /**
     * Counts message-13 failures (photo or detection problems). The fourth one resets it and shows
     * the failure dialog.
     */
    private int retryCount = 0;//解码重试次数

    //退出dialog监听
    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The host app gets either a finished result (10000) or a user-cancel result (10005)
            // with no payload, and then the activity closes.
            if (cardRead) {
                //结束流程，返回数据给宿主App
                AuthArgs.notifyResult(10000, null, null);
            } else {
                //用户提前取消
                AuthArgs.notifyResult(10005, null, null);
            }
            finish();
        }
    };

    //服务connection
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's LocalBinder, so the service must run in this
            // process. The activity borrows the service's scanner and reader objects and registers
            // its callbacks so that scan and connection events come back here.
            bleService = ((BleNfcDeviceService.LocalBinder) iBinder).getService();
            bleManager = bleService.bleManager;
            cardReader = bleService.cardReader;
            bleService.setConnectCallback(connectCallback);
            bleService.setScanCallback(scanCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared. bleManager and cardReader keep pointing at
            // the objects taken in onServiceConnected.
            bleService = null;
        }
    };

    //蓝牙连线runnable
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // Locks on this Runnable instance, so if two executor threads run connectRunnable,
            // their scan passes are serialised.
            synchronized (this) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // Clears any previous target so that a device found in an earlier pass is not
                // reconnected without being seen again.
                bleManager.startScan(0L);
                //这里锁住，防止其他地方修改
                deviceLock.lock();
                try {
                    connectedDevice = null;
                } finally {
                    deviceLock.unlock();
                }
                bestRssi = -100;//每次再次连接的时候，将最好信号重设为-100
                // 等待扫描，直到找到合适的设备或者超时
                int count = 0;
                //最多等待约10秒
                while (connectedDevice == null && (count++) < 10000 && bleManager.isScanning() && cardReader.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                    SystemClock.sleep(1);
                }
                //仍在扫描且未连接
                if (bleManager.isScanning() && cardReader.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                    // The extra 400 ms lets more advertisements arrive, so a stronger reader can
                    // still replace the first match before scanning stops.
                    SystemClock.sleep(retryDelayMs);
                    //停止扫描
                    bleManager.stopScan();
                    //这里锁住，防止其他地方修改
                    deviceLock.lock();
                    try {
                        // If no device was found, message 2 schedules retryConnect. Because
                        // connectRetryCount is already 1 by then, that call turns into message 0.
                        // So one failed scan pass ends in the connection-failure dialog.
                        if (connectedDevice != null) {
                            bleManager.stopScan();
                            LogUtil.log("正在连接设备");
                            cardReader.connect(connectedDevice.getAddress());
                        } else {
                            handler.sendEmptyMessage(2);
                            LogUtil.log("未找到设备，重新搜索");
                        }
                    } finally {
                        deviceLock.unlock();
                    }
                } else {
                    // 否则停止扫描
                    bleManager.stopScan();
                }
            }
        }
    };

    //蓝牙连接回调
    private BleConnectCallback connectCallback = new BleConnectCallback() {

        @Override
        public void onConnect(boolean isSuccess) {
            super.onConnect(isSuccess);
            // The flag is set before the message is sent, so the retryRead that follows message 3
            // sees connected as true.
            connected = isSuccess;
            if (isSuccess) {
                LogUtil.log("设备连接成功");
                // Blocks the callback thread for 400 ms before message 3. Message 3 then waits
                // another 800 ms before the first read.
                SystemClock.sleep(retryDelayMs);
                handler.sendEmptyMessage(3);
            } else {
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onDisconnect(boolean isDisconnect) {
            super.onDisconnect(isDisconnect);
            LogUtil.log("设备断开链接：" + isDisconnect);
            connected = false;
            // Message 1 hides the loading view and shows the disconnected dialog. It also ends any
            // read in progress, because retryRead checks connected.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onCardActivated(final boolean isSucccess, final int tagType, byte[] uid, byte[] ats) {
            super.onCardActivated(isSucccess, tagType, uid, ats);
            // A failed activation, or a tag type of 0, shows the "no card" dialog via message 10.
            // Any other type goes to parseCard on the executor, because parsing blocks on card and
            // network I/O.
            if (isSucccess && tagType != 0) {
                LogUtil.log("Activity接收到激活卡片回调：UID->" + HexUtil.bytesToHex(uid) + " ATS->" + HexUtil.bytesToHex(ats));
                LogUtil.log("激活卡片");
                SystemClock.sleep(retryDelayMs);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        parseCard(tagType);
                    }
                });
            } else {
                handler.sendEmptyMessage(10);
            }
        }
    };

    //读卡runnable
    private Runnable readCardRunnable = new Runnable() {
        @Override
        public void run() {
            byte status;
            try {
                // checkCard returning 0 means no card was found. For example, with no card
                // present, four checks run about 400 ms apart, and the fifth retryRead reports
                // message 4 (search timeout).
                status = cardReader.checkCard();
            } catch (BleException e) {
                e.printStackTrace();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryRead();
                    }
                }, retryDelayMs);
                return;
            } catch (Throwable t) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryRead();
                    }
                }, retryDelayMs);
                throw t;
            }
            if (status == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryRead();
                    }
                }, retryDelayMs);
                return;
            }
            // No message is posted here. The flow continues in connectCallback.onCardActivated.
            cardReader.activateCard((byte) 2);
        }
    };

    //蓝牙搜索回调
    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanFinished() {
            super.onScanFinished();
        }

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
            super.onScanResult(device, rssi, scanRecord);
            //新版本系统才有返回ScanRecord
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The scan record is printed only on API 21 and above.
                System.out.println("Activity搜到设备：" + device.getName() + " 信号强度：" + rssi + " scanRecord：" + HexUtil.bytesToHex(scanRecord));
            }
            // 检查是否为目标设备，为已知的广播数据设置
            if ((scanRecord != null && HexUtil.bytesToHex(scanRecord).contains("017f5450")) || (device.getName() != null && device.getName().contains("HZ-1501"))) {
                //信号太弱则忽略
                if (rssi < -55)
                    return;

                LogUtil.log("搜到设备：" + device.getName(), " 信号强度：" + rssi);

                // The first target seen is taken as is. A later target replaces it only when its
                // RSSI is above bestRssi. For example, a first device at -50 is replaced by one at
                // -45.
                if (connectedDevice != null) {
                    if (rssi > bestRssi) {
                        // 更新最佳RSSI和设备地址
                        //这里锁住，防止其他地方修改
                        deviceLock.lock();
                        try {
                            connectedDevice = device;
                        } finally {
                            deviceLock.unlock();
                        }
                    }
                    bestRssi = rssi;
                } else {
                    //这里锁住，防止其他地方修改
                    deviceLock.lock();
                    try {
                        connectedDevice = device;
                    } finally {
                        deviceLock.unlock();
                    }
                    bestRssi = rssi;
                }
            }
        }
    };

    /**
     * 处理拍摄的照片
     */
    public Runnable parseRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread, started from onActivityResult. A missing photo counts as a
            // message-13 failure.
            if (cardBitmap == null) {
                handler.sendEmptyMessage(13);
                return;
            }

            // 判断sdk版本号，并处理照片旋转问题
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Rotation is corrected only on API 24 and above.
                int rotateValue = ImageUtil.getRotation(cardBitmap);
                if (rotateValue != 0) {
                    cardBitmap = ImageUtil.rotate(rotateValue, cardBitmap);
                }
            }

            if (sdkHelper == null) {
                sdkHelper = new AuthSession();
                sdkHelper.setDebug(false);
            }

            // detect returns the processed image, and isDetected tells whether a card was found in
            // it. If no card was found, the attempt counts as a message-13 failure.
            cardBitmap = sdkHelper.detect(cardBitmap);
            if (!sdkHelper.isDetected()) {
                // card bitmap flag false
                handler.sendEmptyMessage(13);
                return;
            }
            // The image is resized only after detection succeeds.
            cardBitmap = ImageUtil.resize(cardBitmap);

            handler.sendEmptyMessage(14);
        }
    };

    //主线程Handler
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler runs on the main looper, so every dialog and loading change caused by a
            // worker thread happens on the UI thread. Codes 0, 1, 4, 5, 10 and 11 are terminal
            // errors that hide loading and show a dialog.
            switch (msg.what) {
                case 0:
                    hideLoading();
                    showCancelableDialog("连接微警徽章失败，请检查蓝牙和微警徽章后再重试。", null, false);
                    break;
                case 1://提示蓝牙断开连接
                    hideLoading();
                    showCancelableDialog("蓝牙已断开连接", null, false);
                    break;
                case 2://重试连接蓝牙
                    // Message 2 retries the connection after 400 ms. retryConnect itself decides
                    // whether to scan again or give up.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryConnect();
                        }
                    }, retryDelayMs);
                    break;
                case 3://蓝牙连接成功，可以去读取数据了
                    // The 800 ms wait gives the freshly connected reader time before the first
                    // card check.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoading("读卡中，请稍候");
                            retryRead();
                        }
                    }, 800);
                    break;
                case 4://读卡重试超过次数，提示超时
                    hideLoading();
                    showCancelableDialog("寻卡超时", null, false);
                    break;
                case 5:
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
                // Loading is hidden before the upload, and uploadIdInfo does not show it again.
                case 12://读到数据后上传
                    hideLoading();
                    uploadIdInfo();
                    break;
                case 13:
                    // Failures 1 to 3 start another read through retryRead. The fourth resets the
                    // counter and shows the failure dialog.
                    retryCount++;
                    if (retryCount >= 4) {
                        retryCount = 0;
                        hideLoading();
                        showCancelableDialog("云解码失败，请重试", null, false);
                    } else {
                        retryRead();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.wa_activity_decode_card;
    }

    @Override
    public void loadData() {
        super.loadData();
        // getBundleExtra returns null when the "data" bundle is absent, and that would throw here.
        // The launching intent must carry it.
        authRequest = getIntent().getBundleExtra("data").getParcelable(WaUtils.getKeyRequest());

        // 初始化蓝牙适配器
        initBluetooth();
        // 启动并绑定蓝牙服务
        bindIntent = new Intent(this, BleNfcDeviceService.class);
        // With BIND_AUTO_CREATE the service is created if needed. onServiceConnected arrives
        // later, and until then cardReader is null, so retryConnect would send message 0.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void handleIntent(Bundle bundle) {

    }

    @Override
    public void initViews() {
        super.initViews();

        viewPager = findViewById(R.id.view_pager);
        DecodePagerAdapter adapter = new DecodePagerAdapter(getSupportFragmentManager());
        adapter.setConfig(sdkConfig);
        viewPager.setAdapter(adapter);
        // Page changes can only come from code, not from swiping.
        viewPager.setScrollEnable(false);

        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        // On devices flagged by needOtgWarning, a dialog appears 400 ms after the views are set
        // up. Its button opens the system settings screen.
        if (DeviceUtils.needOtgWarning()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialog(getString(R.string.wa_otg_warning), null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });
                }
            }, 400);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for requestCode 10086 with RESULT_OK are handled. Results for 10012 and
        // 10013 fall through unhandled.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // The photo is read as a Bitmap from the "data" extra. A null bitmap counts as a
                // message-13 failure.
                cardBitmap = (Bitmap) data.getExtras().get("data");
                if (cardBitmap == null) {
                    // 没有拿到照片
                    LogUtil.log(" bitmap null");
                    handler.sendEmptyMessage(13);
                    return;
                }

                showLoading("请稍候");

                // Parsing uses a new plain thread rather than the executor.
                Thread thread = new Thread(parseRunnable);
                thread.start();
            } else {
                // failed
                handler.sendEmptyMessage(13);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onPageAttached(BasePage page) {

    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled first. All pending handler messages and delayed retries are then
        // removed, so none fire after destruction. The service is unbound only if it was bound,
        // and the executor is shut down.
        if (cardBitmap != null && !cardBitmap.isRecycled()) {
            cardBitmap.recycle();
            cardBitmap = null;
        }
        handler.removeCallbacksAndMessages(null);//移除所有
        if (bindIntent != null) {
            unbindService(serviceConnection);
        }
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are reattached on each resume. If the service is not yet connected,
        // onServiceConnected registers them instead.
        if (bleService != null) {
            bleService.setScanCallback(scanCallback);
            bleService.setConnectCallback(connectCallback);
        }
    }

    /**
     * show exit dialog
     */
    private void showExitDialog() {
        showDialog(getString(R.string.wa_tips_exit_decode), null, exitClickListener);
    }

    /**
     * 初始化蓝牙适配器
     */
    private void initBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a Bluetooth manager, a dialog is shown. Its button reports code 10001 with the
        // same message. bluetoothAdapter stays null, so checkBluetoothEnabled later returns false.
        if (bluetoothManager == null) {
            showSimpleDialog(getString(R.string.hint_no_ble_yct), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthArgs.notifyResult(10001, getString(R.string.hint_no_ble_yct), null);
                }
            });
            return;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 检查蓝牙是否打开
     */
    private boolean checkBluetoothEnabled() {
        // When Bluetooth is off, the system enable prompt is launched and false is returned.
        // connectBadge stops there and must be called again once Bluetooth is on.
        if (bluetoothAdapter == null) {
            return false;
        } else if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 10013);
            return false;
        }
        return true;
    }

    /**
     * 重新连接蓝牙
     */
    private void retryConnect() {
        // A null cardReader means the service is not connected yet, so the failure dialog is shown
        // straight away.
        if (cardReader == null) {
            handler.sendEmptyMessage(0);
            return;
        }
        LogUtil.log("retryConnectBadgeCounts:" + connectRetryCount);

        // Example: connectBadge sets the counter to 0, so this first call makes it 1 and proceeds.
        // A retry via message 2 makes it 2, which exceeds 1, so the counter resets and message 0
        // is sent.
        if ((++connectRetryCount) > 1) {
            connectRetryCount = 0;
            handler.sendEmptyMessage(0);
        } else {
            // If the reader is already connected, scanning is skipped and reading starts directly.
            if (cardReader.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                showLoading("读卡中，请稍候");
                retryRead();
                return;
            }
            showLoading("连接中，请稍候");
            // A scan starts only when none is running and the reader is fully disconnected.
            // Otherwise the loading view shows and nothing new starts.
            if (!bleManager.isScanning()) {
                if (cardReader.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                    executor.execute(connectRunnable);
                }
            }
        }
    }

    /**
     * This is the user-facing entry point. It checks location permission, then Bluetooth, then
     * location services. Each check that fails returns early, and the user's next action calls
     * this again.
     */
    public void connectBadge() {
        if (!requestPermissionsIfNeeded(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        if (!checkBluetoothEnabled()) {
            return;
        }
        if (!checkLocationEnabled()) {
            return;
        }
        connectRetryCount = 0;
        retryConnect();
    }

    /**
     * 重新读取数据
     */
    public void retryRead() {
        // Reading needs a live activity, a reader from the service, and an active connection. If
        // any is missing, the disconnected dialog is shown instead.
        if (isFinishing() || isDestroyed() || cardReader == null || !connected) {
            handler.sendEmptyMessage(1);
            return;
        }
        // Example: with readRetryCount at 4, this call makes it 5. That exceeds 4, so the count
        // returns to 0 and the timeout dialog appears.
        if ((++readRetryCount) > 4) {
            // 读取超过4次，发送超时消息
            readRetryCount = 0;
            LogUtil.log("retryRead time out");
            handler.sendEmptyMessage(4);
        } else {
            // 读取信息
            executor.execute(readCardRunnable);
        }
    }

    /**
     * 按卡片类型解析卡片数据
     * @param cardType
     */
    private void parseCard(int cardType) {
        // Runs on an executor thread and reports back only through handler messages. Only card
        // type 2 is handled. Any other type gives message 11.
        Iso14443bCard iso14443bCard;
        switch (cardType) {
            case 2:
                iso14443bCard = (Iso14443bCard) cardReader.getCard();
                if (iso14443bCard == null) {
                    LogUtil.log("iso14443bCard == null");
                    handler.sendEmptyMessage(5);
                    return;
                }
                LogUtil.log("寻到ISO14443-B卡->UID:(身份证发送0036000008指令获取UID)");
                Iso14443bParser iso14443bParser = new Iso14443bParser(cardReader);
                try {
                    // The card's first frame is sent to SecureChannel. Each reply that starts with
                    // 0x03 or 0x04 and is at least 2 bytes long continues the exchange. Replies of
                    // 300 bytes or fewer are turned into the next card command by
                    // handleServerData. A longer reply carries the final data.
                    byte[] aarry = iso14443bParser.readFirstFrame();
                    SecureChannel secureChannel = new SecureChannel();
                    LogUtil.log("向服务器发送数据：" + HexUtil.bytesToHex(aarry));
                    byte[] resultBytes = secureChannel.transmit(aarry);
                    LogUtil.log("接收到服务器数据：" + HexUtil.bytesToHex(resultBytes));
                    int readCount = 1;
                    while (resultBytes != null && resultBytes.length >= 2 && (resultBytes[0] == 0x03 || resultBytes[0] == 0x04)) {
                        if (resultBytes.length > 300) {
                            //已经取完了
                            byte[] cardData = null;
                            // A 0x04 reply holds plain data from byte 3 onward. A 0x03 reply is
                            // decrypted from byte 3 with AES/ECB/PKCS5Padding, using the key from
                            // the parser. A decryption failure leaves cardData null and ends in
                            // message 5.
                            if (resultBytes[0] == 0x04) {
                                cardData = new byte[resultBytes.length - 3];
                                System.arraycopy(resultBytes, 3, cardData, 0, cardData.length);
                            } else {
                                //解密数据
                                byte[] key = iso14443bParser.getAesKey();
                                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                                SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
                                try {
                                    cipher.init(Cipher.DECRYPT_MODE, aesKey);
                                    cardData = cipher.doFinal(resultBytes, 3, resultBytes.length - 3);
                                } catch (InvalidKeyException e) {
                                    e.printStackTrace();
                                } catch (BadPaddingException e) {
                                    e.printStackTrace();
                                } catch (IllegalBlockSizeException e) {
                                    e.printStackTrace();
                                }
                            }
                            //此处为解码的信息了
                            if (cardData != null) {
                                idCardInfo = new IdCardInfo(cardData, this);
                                LogUtil.log("文字信息解码成功");

                                //获取图片数据，存储到 idCardInfo 类中
                                byte[] photoapdu = aarry;
                                // The photo request reuses the first frame's array with its first
                                // byte set to 0xa0, on a fresh channel. This also overwrites
                                // aarry, since it is the same array.
                                photoapdu[0] = (byte) 0xa0;
                                secureChannel.close();
                                secureChannel = new SecureChannel();
                                byte[] imagedata = secureChannel.requestPhoto(ApduFrameBuilder.build(photoapdu.length, photoapdu));//读取照片数据
                                // An empty photo reply counts as a message-13 failure, which
                                // starts another read.
                                if (imagedata == null || imagedata.length == 0) {
                                    secureChannel.close();
                                    handler.sendEmptyMessage(13);
                                    return;
                                }
                                try {
                                    // decodeByteArray returns null for data it cannot decode, and
                                    // that also counts as a message-13 failure.
                                    Bitmap headBitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
                                    if (headBitmap != null) {
                                        idCardInfo.photo = headBitmap;
                                        LogUtil.log("解析成功：" + idCardInfo.toString());
                                        // Message 12 triggers the upload on the main thread using
                                        // the idCardInfo filled in here.
                                        handler.sendEmptyMessage(12);
                                    } else {
                                        //照片解码失败
                                        secureChannel.close();
                                        handler.sendEmptyMessage(13);
                                    }
                                } catch (Exception e) {
                                    secureChannel.close();
                                    handler.sendEmptyMessage(13);
                                }
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                            return;
                        } else {
                            byte[] cmd = iso14443bParser.handleServerData(resultBytes);
                            // A 2-byte command is an error code. It is logged as a big-endian
                            // number, so {0x01, 0x02} logs as 258.
                            if (cmd.length == 2) {
                                LogUtil.log("解析出错：" + String.format("%d", ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF)));
                                handler.sendEmptyMessage(5);
                                return;
                            } else {
                                LogUtil.log("向服务器发送数据：" + HexUtil.bytesToHex(cmd));
                                resultBytes = secureChannel.transmit(cmd);
                                LogUtil.log("接收到服务器数据：" + HexUtil.bytesToHex(resultBytes));
                                // Progress is estimated against about 30 exchanges, and the %%
                                // prints a literal percent sign. For example, readCount 15 logs
                                // %50.
                                LogUtil.log(String.format("正在解析%%%d", (int) (++readCount * 100 / 30.00)));
                            }
                        }
                    }

                    //通知解析数据失败
                    handler.sendEmptyMessage(5);
                } catch (CardException e) {
                    e.printStackTrace();
                    LogUtil.log("解析出错：" + e.getMessage());
                    handler.sendEmptyMessage(5);
                    return;
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                    return;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                    return;
                }
                break;
            default:
                LogUtil.log("not defind parse Card");
                handler.sendEmptyMessage(11);
                break;
        }
    }

    /**
     * 检查定位服务是否开启，未开启时提示打开
     * @return 定位服务是否开启
     */
    public boolean checkLocationEnabled() {
        // If the setting is missing, the mode stays OFF and the location dialog is shown. That
        // dialog opens the location settings screen with request code 10012.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException ex) {
            ex.printStackTrace();
        }
        if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
            return true;
        }
        //弹dialog
        showSimpleDialog("请打开定位服务", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 10012);
            }
        });
        return false;
    }

    /**
     * 上传解码信息
     */
    private void uploadIdInfo() {
        // When offline, this returns with no message, and the loading view is already hidden by
        // message 12.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        IdInfoEntity requestBody = new IdInfoEntity();
        requestBody.setIdNum(idCardInfo.idNum);
        requestBody.setFullName(idCardInfo.name);
        requestBody.setSex(idCardInfo.sex);
        requestBody.setAddress(idCardInfo.address);
        requestBody.setBirthDate(idCardInfo.birthDate);
        requestBody.setDepartment(idCardInfo.department);
        requestBody.setNation(idCardInfo.nation);
        // The photo is sent as Base64 with NO_WRAP, so the encoded string has no line breaks.
        requestBody.setReadImg(Base64.encodeToString(BitmapUtils.bitmapToBytes(idCardInfo.photo), Base64.NO_WRAP));
        requestBody.setIdEndDate(idCardInfo.endDate);
        requestBody.setIdStartDate(idCardInfo.startDate);

        UploadingIDInfoRequestBean requestIdInfo = new UploadingIDInfoRequestBean();
        // The token from the launching request ties this upload to the host's session. verify info
        // is taken from the SDK context.
        requestIdInfo.setBusinessToken(authRequest.getBusinessToken());
        requestIdInfo.setSdkVerifyInfo(new SdkVerifyInfoBean("android", AuthArgs.getVerifyInfo(WiiAuth.getContext())));
        requestIdInfo.setAuthData(requestBody);
        // On success, the sent body goes back to the host with code 10000 and the activity closes.
        // On failure, message 5 shows the decode-failed dialog.
        ApiClient.checkIdInfo(this, requestIdInfo, new ResponseCallback<IDInfoCheckResp>() {
            @Override
            public void onSuccess(IDInfoCheckResp response, String msg, int errorCode) {
                hideLoading();
                //表示解码数据，然后上传数据成功了。
                LogUtil.log(new Gson().toJson(response));
                //结束流程，返回数据给宿主App
                AuthArgs.notifyResult(10000, null, requestBody);
                finish();
            }

            @Override
            public void onFailure(Call call, Exception ex) {
                hideLoading();
                LogUtil.log(ex.getMessage());
                handler.sendEmptyMessage(5);
            }
        });
    }
}
