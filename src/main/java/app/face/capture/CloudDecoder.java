/*
 * Reads an identity badge over Bluetooth LE and reports the card data and photo through Callback2.
 * The constructor binds BleNfcDeviceService, whose connection hands over the session and connector
 * and installs this decoder's scan callback and connection listener. startScan checks permissions,
 * Bluetooth and location, then startDecode either reads at once on a live GATT link or runs
 * connectRunnable to scan, pick the strongest matching device and connect. A connect event leads
 * to retryDecode and readRunnable (firmware check, command 2), and the badge's reply runs the card
 * exchange and photo fetch on a worker thread. Workers report only through integer status codes
 * posted to DecodeHandler, which turns them into callback calls while the activity is alive.
 */
package app.face.capture;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;

import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import androidx.core.content.ContextCompat;

import app.sdk.cloud.badge.core.AppLog;
import app.sdk.cloud.badge.core.device.ApduChannel;
import app.sdk.cloud.badge.core.device.DecodeResult;
import app.sdk.cloud.badge.core.device.command.CardCommand;
import app.sdk.cloud.badge.core.device.command.CommandCodec;
import app.sdk.cloud.badge.core.device.error.DecodeException;
import app.sdk.cloud.badge.core.device.error.ReadException;
import app.sdk.cloud.badge.core.device.gatt.BleConnector;
import app.sdk.cloud.badge.core.device.gatt.GattLink;
import app.sdk.cloud.badge.core.device.gatt.ScanCallback;
import app.sdk.cloud.badge.core.device.link.BleSession;
import app.sdk.cloud.badge.core.device.link.CloudSession;
import app.sdk.cloud.badge.core.device.link.ConnectGattCallback;
import app.sdk.cloud.badge.core.device.link.ConnectionListener;

import jalvotra.internal.http.core.util.AuthUtils;

/**
 * utility cloud decoder
 * @see CloudDecoder#CloudDecoder(Activity, Callback2) for create instance
 * @see CloudDecoder#startScan() to decode
 */
public class CloudDecoder {
    // decoder
    public CloudSession cloudSession;
    /**
     * Set together with cloudSession from the bound service; startDecode refuses to run while
     * either one is null, so nothing can start before onServiceConnected.
     */
    public BleConnector connector;
    public BleNfcDeviceService service;
    /**
     * Filled by the data worker thread and handed out together with imageData and payload through
     * onSuccess when status 12 is handled.
     */
    public DecodeResult result;
    public String imageData;
    /**
     * Set only when the card data arrives unencrypted (response type byte 4); on the encrypted
     * path it keeps whatever value it held before.
     */
    public String payload;
    /**
     * Posted on handler with a 20 second delay once the firmware check passes, and removed when
     * photo bytes arrive; if it fires first it reports a generic decode failure.
     */
    public DecodeTimeout timeoutTask;
    public BluetoothAdapter adapter;
    /**
     * Written by scanCallback and reset by connectRunnable, both under lock; the wait loop in
     * connectRunnable polls it without the lock.
     */
    public BluetoothDevice targetDevice = null;
    /**
     * True only while the connection listener last reported a connected link; retryDecode will not
     * start a read without it.
     */
    public boolean decoding = false;
    /**
     * Bounds firmware reads per round: retryDecode launches two, then posts status 4 and resets to
     * 0; a data event from the badge also resets it.
     */
    public int retryCount = 0;
    /**
     * Counts unusable responses in the exchange loop; three retries are allowed before status 5.
     * Reset by startDecode and once card data is obtained.
     */
    public int errorCount = 0;
    /**
     * Counts photo responses that do not decode as a bitmap; two full retries are allowed before
     * status 13.
     */
    public int imageRetries = 0;
    public final Lock lock = new ReentrantLock();
    /**
     * Signal strength of the current candidate, reset to -100 before each scan so any device
     * passing the -55 floor beats it.
     */
    public int rssi = -100;
    /**
     * Counts status 13 events in handleStatus, where only every fourth one reaches onError;
     * retryDecode shows the reading progress only while it is 0. startScan resets it.
     */
    public int failCount = 0;
    /**
     * Checked on every pass of the exchange loop on a worker thread, so it is volatile to make a
     * write from another thread visible; when true the loop exits with no card data and the worker
     * returns without posting a status.
     */
    public volatile boolean cancelled = false;
    /**
     * Set once the photo decodes; afterwards onDisconnected no longer posts status 1, because the
     * link is dropped on purpose right after success.
     */
    public boolean cardRead = false;

    // ui status
    private static final int STATUS_SEARCH_CONNECTING = 15;
    private static final int STATUS_CONNECTING = 16;

    // foreground activity
    public WeakReference<Activity> activityRef;
    /**
     * Created in the constructor, so status messages run on the looper of the thread that built
     * the decoder.
     */
    public DecodeHandler handler;
    /**
     * Each task needs an idle or new thread because the SynchronousQueue holds nothing: up to 10
     * run at once, an 11th is rejected with RejectedExecutionException thrown from execute, and
     * idle threads beyond the first end after 500 ms.
     */
    public final ExecutorService executor;

    /**
     * Receives every outcome; onError and onProgress get strings resolved from resources in
     * handleStatus, except DecodeTimeout, which resolves through the application context.
     */
    public interface Callback2 {
        void onNeedPermission();
        void onBluetoothUnavailable();
        void onActivityGone();

        void onError(String message);
        void onProgress(String message);
        void onSuccess(DecodeResult data, String imageBase64, String payload2);
    }

    public CloudDecoder(Activity activity, Callback2 callback) {
        // Assigned first because initBluetooth may already report through it.
        this.callback = callback;
        activityRef = new WeakReference<>(activity);
        // Numbers worker threads from 1 so each shows a distinct name in thread dumps.
        ThreadFactory businessThreadFactory = new ThreadFactory() {
            public final AtomicInteger count = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "CloudDecode #" + count.getAndIncrement());
            }
        };
        executor = new ThreadPoolExecutor(1, 10,
                500L, TimeUnit.MILLISECONDS,
                new SynchronousQueue<>(), businessThreadFactory,
                new ThreadPoolExecutor.AbortPolicy());
        // Shares the same weak reference as the decoder, so status messages are dropped once the
        // activity is collected or finishing.
        handler = new DecodeHandler(activityRef, this);
        // Binding starts here, so cloudSession and connector stay null until onServiceConnected
        // runs; a startScan in between ends in status 0.
        initBluetooth(activity);
    }

    /**
     * Copies the service's session and connector into this decoder and installs this decoder's
     * listener and scan callback into the service, so events from the service reach the anonymous
     * objects below. A disconnect clears only service; cloudSession and connector keep their last
     * values.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            CloudDecoder.this.service = ((BleNfcDeviceService.LocalBinder) service).getService();
            cloudSession = CloudDecoder.this.service.cloudSession;
            connector = CloudDecoder.this.service.connector;
            CloudDecoder.this.service.connectionListener = connectionListener;
            CloudDecoder.this.service.scanCallback = scanCallback;
        }

        public void onServiceDisconnected(ComponentName name) {
            CloudDecoder.this.service = null;
        }
    };

    /**
     * Binds only when no service is held; since initBluetooth already binds, a second bind happens
     * only after onServiceDisconnected cleared the field.
     */
    public void bindService2() {
        if (service == null) {
            if (activityRef.get() != null) {
                Intent intent = new Intent(activityRef.get(), BleNfcDeviceService.class);
                activityRef.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else if (callback != null) {
                callback.onActivityGone();
            }
        }
    }

    /**
     * Static with a weak activity reference so queued messages do not keep the activity alive; a
     * status arriving after the activity is gone or finishing is dropped without any callback.
     */
    public static class DecodeHandler extends Handler {

        public WeakReference<Activity> activityRef;
        public CloudDecoder decoder;

        public DecodeHandler(WeakReference<Activity> activityRef, CloudDecoder decoder) {
            this.activityRef = activityRef;
            this.decoder = decoder;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                decoder.handleStatus(activity, msg);
            }
        }
    }

    /**
     * A zero delay still queues the message, so the status is handled later on the handler's
     * thread, never inline on the worker that posted it.
     */
    public final void postStatus(int msg) {
        handler.sendMessageDelayed(handler.obtainMessage(msg), 0);
    }

    /**
     * Returns the state before any request; the request is asynchronous, so startScan returns
     * false and must be called again after the user grants. Requests use REQUEST_PERMISSION_CODE.
     */
    public boolean ensurePermissions(String... permissions) {
        boolean passed = hasPermissions(permissions);
        if (!passed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activityRef.get() != null) {
                activityRef.get().requestPermissions(permissions, REQUEST_PERMISSION_CODE);
            } else if (callback != null) {
                callback.onNeedPermission();
            }
        }
        return passed;
    }

    /**
     * Below API 23 permissions are granted at install, so the answer is true; an empty array also
     * gives true. The loop stops at the first denial, e.g. coarse granted and fine denied gives
     * false after two checks.
     */
    public final boolean hasPermissions(String[] permissions) {
        boolean passed;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        passed = true;
        for (String permission : permissions) {
            if (activityRef.get() != null) {
                passed = ContextCompat.checkSelfPermission(activityRef.get(), permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                if (callback != null) {
                    callback.onNeedPermission();
                }
                passed = false;
            }
            if (!passed) {
                break;
            }
        }
        return passed;
    }

    /**
     * A missing adapter is only reported; the service is bound regardless, and startScan later
     * returns false because adapter is null. Binding uses the activity parameter rather than
     * activityRef.
     */
    public void initBluetooth(Activity activity) {
        if (activityRef.get() != null) {
            BluetoothManager btMgr = (BluetoothManager)activityRef.get().getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = btMgr.getAdapter();
            // check bluetooth is available
            if (adapter == null) {
                if (callback != null) {
                    callback.onBluetoothUnavailable();
                }
            }
        } else if (callback != null) {
            callback.onActivityGone();
        }

        Intent gattService = new Intent(activity, BleNfcDeviceService.class);
        activity.bindService(gattService, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs the checks in order and returns false at the first that fails: permissions, Bluetooth
     * enabled, location services on. Only when all pass does it reset failCount and start
     * decoding.
     */
    public boolean startScan() {
        if (!ensurePermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        // check bluetooth is enabled
        boolean enabled = adapter != null && adapter.isEnabled();
        if (adapter != null && !enabled) {
            if (activityRef.get() != null) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activityRef.get().startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else if (callback != null) {
                callback.onActivityGone();
            }
        }
        if (!enabled) {
            return false;
        }

        // check location is opened
        boolean open = false;
        if (activityRef.get() != null) {
            int locationMode;
            // A missing setting is treated as location off, which is reported through
            // onNeedPermission.
            try {
                locationMode = Settings.Secure.getInt(activityRef.get().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                locationMode = Settings.Secure.LOCATION_MODE_OFF;
            }
            if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                open = true;
            } else if (callback != null) {
                callback.onNeedPermission();
            }
        } else if (callback != null) {
            callback.onActivityGone();
        }
        if (!open) {
            return false;
        }

        failCount = 0;
        // Created once and reused, so later removeCallbacks calls match the same instance that was
        // posted.
        if (timeoutTask == null) {
            timeoutTask = new DecodeTimeout(callback);
        }
        startDecode();
        return true;
    }

    /**
     * Accepts a device whose scan record, as hex, contains the fixed pattern or whose name
     * contains the fixed model string, and only at rssi of -55 or stronger. E.g. a device at -60
     * is ignored; one at -50 becomes the target when none is set; a later one at -45 replaces it.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Logs every advertisement seen, before filtering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                System.out.println("Activity搜到设备："+ device.getName() + " 信号强度："+ rssi +" scanRecord："
                        + AuthUtils.bytesToHex(scanRecord));
            }
            if ((scanRecord != null && AuthUtils.bytesToHex(scanRecord).contains("017f5450"))
                    || (device.getName() != null && device.getName().contains("HZ-1501"))) {
                if (rssi < -55) {
                    return;
                }
                if (targetDevice != null) {
                    // keep the device with the strongest signal
                    if (rssi > CloudDecoder.this.rssi) {
                        lock.lock();
                        try {
                            targetDevice = device;
                        } finally {
                            lock.unlock();
                        }
                    }
                } else {
                    lock.lock();
                    try {
                        targetDevice = device;
                    } finally {
                        lock.unlock();
                    }
                }
                CloudDecoder.this.rssi = rssi;
            }
        }

        @Override
        public void onScanFinished() {

        }
    };

    /**
     * Runs on the executor. An empty version (failed or blank read) waits 400 ms and goes back
     * through retryDecode, which caps attempts. The version is parsed as a decimal int, e.g. "52"
     * passes and "51" posts status 14. On a pass, the timeout is removed before being reposted so
     * only one is pending, then command 2 asks the badge for card data, whose reply arrives in
     * onDataReceived.
     */
    public final Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            String firmname = null;
            try {
                firmname = cloudSession.readFirmwareVersion();
            } catch (ReadException e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(firmname)) {
                    SystemClock.sleep(400);
                    retryDecode();
                } else if (Integer.parseInt(firmname) >= 52) {
                    // the badge firmware version must be at least 52
                    handler.removeCallbacks(timeoutTask);
                    handler.postDelayed(timeoutTask, 20 * 1000);
                    cloudSession.sendCommand((byte) 2);
                } else {
                    sendDelayedStatus(CloudDecoder.this, 14);
                }
            }
        }
    };

    /**
     * Static counterpart of postStatus for use from the anonymous classes.
     */
    public static void sendDelayedStatus(CloudDecoder decoder, int msgWhat) {
        Handler handler = decoder.handler;
        handler.sendMessageDelayed(handler.obtainMessage(msgWhat), 0);
    }

    /**
     * Returns the value it stored, so a caller can test and set in one expression.
     */
    public static boolean setDecoding(CloudDecoder decoder, boolean decoding) {
        decoder.decoding = decoding;
        return decoding;
    }

    /**
     * A missing activity stops everything through onActivityGone. Otherwise, with a session and a
     * connected link, calls with retryCount 0 and 1 launch readRunnable and the third resets it
     * and posts status 4; without a session or link it posts status 1.
     */
    public final void retryDecode() {
        if (activityRef.get() == null) {
            if (callback != null) {
                callback.onActivityGone();
            }
            return;
        }
        if (cloudSession != null && decoding) {
            if (retryCount < 2) {
                if (failCount == 0) {
                    postStatus(3);
                }
                retryCount ++;
                executor.execute(readRunnable);
            } else {
                retryCount = 0;
                postStatus(4);
            }
        } else {
            postStatus(1);
        }
    }

    /**
     * Resets the per-attempt error counters, then branches on the link state. Connected goes
     * straight to reading; disconnected with no scan running starts connectRunnable; any other
     * state posts only the progress status.
     */
    public final void startDecode() {
        if (cloudSession == null || activityRef.get() == null) {
            postStatus(0);
            return;
        }
        if (cloudSession == null || connector == null) {
            postStatus(0);
            return;
        }
        postStatus(STATUS_SEARCH_CONNECTING);
        errorCount = 0;
        imageRetries = 0;
        // 2: connected, 0: disconnected
        int state = cloudSession.gattLink.connectionState;
        if (state == 2) {
            retryDecode();
        } else {
            if (!connector.scanning
                    && state == 0) {
                postStatus(STATUS_CONNECTING);
                executor.execute(connectRunnable);
            }
        }
    }

    /**
     * Synchronized on the runnable itself so two executor threads running it do not interleave. It
     * starts a scan, clears the candidate and polls in 1 ms sleeps, at most 10000 times, until a
     * device is found, the scan stops or the link leaves the disconnected state.
     */
    public final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    if (callback != null) {
                        callback.onActivityGone();
                    }
                    return;
                }
                connector.scan(true, 0);

                lock.lock();
                try {
                    targetDevice = null;
                } finally {
                    lock.unlock();
                }
                rssi = -100;
                int waitTime = 0;
                while (targetDevice == null && waitTime < 10000
                        && connector.scanning
                        && cloudSession.gattLink.connectionState == 0) {
                    waitTime++;
                    SystemClock.sleep(1);
                }
                // If the scan ended or the link changed while waiting, it stops and returns
                // without a status; a poll that ran out with the scan still on and the link down
                // falls through.
                if (!(connector.scanning
                        && cloudSession.gattLink.connectionState == 0)) {
                    connector.stopScan();
                    return;
                }

                // The extra 400 ms lets scanCallback swap in a stronger device before the scan
                // stops.
                SystemClock.sleep(400);
                connector.stopScan();

                lock.lock();
                try {
                    // Still no match after the wait reports status 0 and returns, leaving the lock
                    // through finally.
                    if (targetDevice == null) {
                        sendDelayedStatus(CloudDecoder.this, 0);
                        AppLog.e(Log.INFO, AppLog.LOG_FORMAT, new Object[]{"dkble", "未找到设备，重新搜索"});
                        return;
                    }
                    connector.stopScan();
                    AppLog.e(Log.INFO, AppLog.LOG_FORMAT, new Object[]{"dkble", "正在连接设备"});
                    BleSession session = cloudSession;
                    // The device is resolved again through the link's own adapter by address, then
                    // connected with autoConnect false; the outcome arrives through
                    // gattLink.gattCallback. Without that adapter, the session's listener is told
                    // the connection failed.
                    String address = targetDevice.getAddress();
                    if (address != null) {
                        GattLink gattLink = session.gattLink;
                        ConnectGattCallback connectCallback = new ConnectGattCallback(session);
                        BluetoothAdapter linkAdapter = gattLink.bluetoothAdapter;
                        BluetoothDevice remoteDevice;
                        if (linkAdapter != null && (remoteDevice = linkAdapter.getRemoteDevice(address)) != null) {
                            gattLink.gatt = remoteDevice.connectGatt(gattLink.context, false, gattLink.gattCallback);
                            gattLink.connectCallback = connectCallback;
                        } else {
                            ConnectionListener listener = session.connectionListener;
                            if (listener != null) {
                                listener.onConnectionStateChanged(false);
                            }
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
    };

    /**
     * The link state drives the decoding flag; on connect it waits 400 ms, then starts the
     * firmware read through retryDecode.
     */
    public final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnectionStateChanged(boolean connected) {
            setDecoding(CloudDecoder.this, connected);
            if (connected) {
                SystemClock.sleep(400);
                retryDecode();
            }
        }

        @Override
        public void onDisconnected(boolean complete) {
            String msg = "设备断开链接：" + complete;
            setDecoding(CloudDecoder.this, false);
            if (!cardRead) {
                sendDelayedStatus(CloudDecoder.this, 1);
            }
        }

        @Override
        public void onDataReceived(boolean op, int stateCode, byte[] data, byte[] originAES) {
            if (op && stateCode != 0) {
                retryCount = 0;
                SystemClock.sleep(400);
                executor.execute(new Runnable() {
                    /**
                     * 处理数据线程
                     */
                    @Override
                    public void run() {
                        if (stateCode == 2) {
                            BleSession session = cloudSession;
                            CardCommand command;
                            // The session's card type picks one of seven commands; a type outside
                            // 1–7 or an unset command posts status 5.
                            switch (session.cardType) {
                                case 1:
                                    command = session.commandForType1;
                                    break;
                                case 2:
                                    command = session.commandForType2;
                                    break;
                                case 3:
                                    command = session.commandForType3;
                                    break;
                                case 4:
                                    command = session.commandForType4;
                                    break;
                                case 5:
                                    command = session.commandForType5;
                                    break;
                                case 6:
                                    command = session.commandForType6;
                                    break;
                                case 7:
                                    command = session.commandForType7;
                                    break;
                                default:
                                    command = null;
                                    break;
                            }
                            if (command == null) {
                                postStatus(5);
                                return;
                            }
                            // The codec drives the protocol: buildRequest gives the first request,
                            // process turns each reply into the next request, and sessionKey gives
                            // the AES key for encrypted card data.
                            CommandCodec commandCodec = new CommandCodec(session);
                            ApduChannel connecter = null;
                            try {
                                byte[] input = commandCodec.buildRequest();
                                connecter = new ApduChannel();
                                byte[] cardData = null;
                                byte[] ret = connecter.exchange(input);
                                int j = 1;
                                // check decode cancelled during reading
                                while (!cancelled) {
                                    if (ret != null && ret.length >= 2
                                            && (ret[0] == 3 || ret[0] == 4)) {
                                        // a response longer than 300 bytes carries the card data
                                        if (ret.length > 300) {
                                            if (ret[0] == 4) {
                                                // E.g. a 320-byte reply gives 317 bytes of card
                                                // data, which are also kept Base64-encoded as
                                                // payload.
                                                int length = ret.length - 3;
                                                cardData = new byte[length];
                                                System.arraycopy(ret, 3, cardData, 0, length);
                                                payload = Base64.encodeToString(cardData, Base64.NO_WRAP);
                                                break;
                                            } else {
                                                // AES/ECB decryption of the bytes after the header
                                                // with the codec's session key; a bad key or padding
                                                // returns without posting a status, so only the
                                                // pending timeout reports it.
                                                byte[] sessionKey = commandCodec.sessionKey();
                                                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                                                SecretKeySpec key = new SecretKeySpec(sessionKey, "AES");
                                                try {
                                                    cipher.init(Cipher.DECRYPT_MODE, key);
                                                    cardData = cipher.doFinal(ret, 3, ret.length - 3);
                                                    break;
                                                } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                            }
                                        } else {
                                            byte[] output = commandCodec.process(ret);
                                            // A two-byte output is an error code read big-endian,
                                            // e.g. 0x6A 0x82 gives 27266; it posts status 5 and
                                            // stops.
                                            if (output.length == 2) {
                                                // 证卡解析错误
                                                String msg = "解析出错：" + String.format(Locale.CHINA, "%d", ((output[0] & 0xFF) << 8) | (output[1] & 0xFF));
                                                postStatus(5);
                                                return;
                                            }
                                            String msg = "向服务器发送数据：" + AuthUtils.bytesToHex(output);
                                            ret = connecter.exchange(output);
                                            msg = "接收到服务器数据：" + AuthUtils.bytesToHex(ret);
                                            j++;
                                            // j counts exchanges, e.g. j of 15 gives 15 * 100 / 30
                                            // = 50 percent.
                                            int p = (int) (j * 100 / 30.0);
                                            msg = String.format(Locale.CHINA, "正在解析%%%d", p);
                                        }
                                    } else {
                                        try {
                                            // Any other reply closes the channel and, for
                                            // errorCount 0, 1 and 2, retries after 2 seconds; at 3
                                            // it resets and posts status 5. An interrupted sleep
                                            // retries at once.
                                            connecter.close();
                                            //未解析到正确信息，如果重试次数不够，则重试
                                            if (errorCount < 3) {
                                                Thread.sleep(2000);
                                                retryDecode();
                                                errorCount++;
                                            } else {
                                                errorCount = 0;
                                                postStatus(5);
                                            }
                                            return;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        retryDecode();
                                        errorCount++;
                                        return;
                                    }
                                }

                                // Null here only when the loop ended through cancelled.
                                if (cardData == null) {
                                    return;
                                }
                                result = new DecodeResult(cardData);
                                errorCount = 0;

                                // 读照片指令
                                input[0] = -96;
                                connecter.close();
                                connecter = new ApduChannel();
                                ret = connecter.fetch(AuthUtils.prefixWithLength(input.length, input));
                                if (ret == null || ret.length == 0) {
                                    // 错误，读照片失败
                                    connecter.close();
                                    // An empty photo posts status 13, which handleStatus only
                                    // reports on every fourth occurrence.
                                    postStatus(13);
                                } else {
                                    // The timeout is removed as soon as any photo bytes arrive, so
                                    // a bitmap retry runs without it.
                                    handler.removeCallbacks(timeoutTask);
                                    try {
                                        Bitmap bmp = BitmapFactory.decodeByteArray(ret, 0, ret.length);
                                        connecter.close();
                                        if (bmp == null) {
                                            // An undecodable photo reruns the whole read through
                                            // retryDecode, up to two times.
                                            if (imageRetries < 2) {
                                                AppLog.i("重新解析图片：" + imageRetries);
                                                retryDecode();
                                                imageRetries++;
                                            } else {
                                                imageRetries = 0;
                                                // 解析照片出错，返回照片出错
                                                postStatus(13);
                                            }
                                        } else {
                                            imageRetries = 0;
                                            // cardRead is set before disconnecting so the
                                            // resulting onDisconnected does not post status 1; the
                                            // bitmap is compressed, Base64-encoded and recycled
                                            // before status 12 hands out the results.
                                            cardRead = true;
                                            // 已成功获取照片，且解析成功，解析结束，不需再次走连接工卡
                                            byte[] buffer = AuthUtils.compressBitmap(bmp);
                                            imageData = Base64.encodeToString(buffer, Base64.NO_WRAP);
                                            bmp.recycle();
                                            String msga = "解析成功：" + result.toString();
                                            cloudSession.gattLink.disconnect();
                                            postStatus(12);
                                        }
                                    } catch (Exception e) {
                                        // 读取不到图片信息
                                        postStatus(13);
                                    }
                                }
                            } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                postStatus(5);
                                return;
                            } catch (DecodeException e) {
                                e.printStackTrace();
                                String msg = "解析出错：" + e.getMessage();
                                postStatus(5);
                            } finally {
                                // Closes the channel on every exit, including the early returns
                                // inside the loop.
                                if (connecter != null) {
                                    connecter.close();
                                }
                            }
                        } else {
                            postStatus(11);
                        }
                    }
                });
                return;
            }
            sendDelayedStatus(CloudDecoder.this, 10);
        }
    };

    /**
     * Runs on the handler thread and maps status codes to callbacks: 12 delivers the shared result
     * fields, 13 is counted, 2 restarts startDecode after 400 ms, and unknown codes are ignored.
     */
    public final void handleStatus(Activity activity, Message msg) {
        switch (msg.what) {
            case 12:
                if (callback != null) {
                    callback.onSuccess(result, imageData, payload);
                }
                break;
            case 1:
                if (callback != null) {
                    callback.onError(activity.getString(R.string.wa_cloud_decode_ble_close));
                }
                break;
            case 5:
                if (callback != null) {
                    callback.onError(activity.getString(R.string.wa_cloud_decode_fail));
                }
                break;
            case 13:
                // E.g. the first three photo failures stay silent; the fourth raises failCount to
                // 4, reports the error and resets to 0.
                failCount ++;
                if (failCount >= 4) {
                    failCount = 0;
                    if (callback != null) {
                        callback.onError(activity.getString(R.string.wa_cloud_decode_fail));
                    }
                }
                break;

            case 4:
                if (callback != null) {
                    callback.onError(activity.getString(R.string.wa_cloud_decode_find_card_time_out));
                }
                break;
            case STATUS_SEARCH_CONNECTING:
                if (callback != null) {
                    callback.onProgress(activity.getString(R.string.wa_cloud_decode_searching));
                }
                break;
            case STATUS_CONNECTING:
                if (callback != null) {
                    callback.onProgress(activity.getString(R.string.wa_cloud_decode_connecting));
                }
                break;
            case 10:
                if (callback != null) {
                    callback.onError(activity.getString(R.string.wa_cloud_decode_can_not_find_card));
                }
                break;
            case 0:
                if (callback != null) {
                    callback.onError(activity.getString(R.string.wa_cloud_decode_badge_connect_fail));
                }
                break;
            case 2:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDecode();
                    }
                }, 400);
                break;
            case 14:
                if (callback != null) {
                    callback.onError(activity.getString(R.string.wa_cloud_decode_badge_version_too_old));
                }
                break;
            case 11:
                if (callback != null) {
                    callback.onError(activity.getString(R.string.wa_cloud_decode_can_not_recognize_card));
                }
                break;
            case 3:
                if (callback != null) {
                    callback.onProgress(activity.getString(R.string.wa_cloud_decode_reading));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Final and assigned in the constructor; the null checks before each call still guard a null
     * argument.
     */
    public final Callback2 callback;
    /**
     * Request codes for the enable-Bluetooth activity and the permission request; results come
     * back to the activity.
     */
    private static final int REQUEST_ENABLE_BT = 10013;
    private static final int REQUEST_PERMISSION_CODE = 10011;

    /**
     * Holds the callback weakly and resolves its message through AuthUtils.appContext, so it can
     * report even after the activity is gone; it does nothing if either is missing. It runs on the
     * handler thread since it is only posted there.
     */
    public static class DecodeTimeout implements Runnable {
        public final WeakReference<Callback2> callbackRef;

        public DecodeTimeout(Callback2 callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            if (callbackRef.get() != null && AuthUtils.appContext != null) {
                callbackRef.get().onError(AuthUtils.appContext.getString(R.string.wa_cloud_decode_fail));
            }
        }
    }
}
