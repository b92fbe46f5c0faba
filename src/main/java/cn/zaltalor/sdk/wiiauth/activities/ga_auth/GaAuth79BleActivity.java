/*
 * Reads an identity card through a Bluetooth badge and then hands off to auth-code entry and a
 * liveness check. The activity binds BleNfcDeviceService, scans for a matching badge, connects,
 * asks it to find a card, and then relays the card's exchange with a server through SecureChannel
 * until the text data and the photo arrive. Blocking work runs on the executor, while all UI
 * changes go through the main-looper handler, keyed by message codes. Nothing can start until the
 * service connection supplies nfcReader and bleManager. Scan callbacks, background runnables and
 * the handler share state such as targetDevice, bestRssi, readCount, parseRetryCount and parsed.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.zaltalor.sdk.wiiauth.senseid.SenseIdHelper;
import cn.zaltalor.sdk.wiiauth.util.BitmapUtils;
import cn.zaltalor.sdk.wiiauth.util.DeviceUtils;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleConnector;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleScanCallback;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleNfcDeviceService;
import cn.zaltalor.sdk.wiiauth.util.dkble.SecureChannel;
import cn.zaltalor.sdk.wiiauth.util.dkble.codec.ApduFrameBuilder;
import cn.zaltalor.sdk.wiiauth.util.dkble.codec.HexUtil;
import cn.zaltalor.sdk.wiiauth.util.dkble.IdCardInfo;
import cn.zaltalor.sdk.wiiauth.util.dkble.exception.BleException;
import cn.zaltalor.sdk.wiiauth.util.dkble.exception.CardException;
import cn.zaltalor.sdk.wiiauth.util.dkble.iso.Iso14443bCard;
import cn.zaltalor.sdk.wiiauth.util.dkble.iso.Iso14443bParser;
import cn.zaltalor.sdk.wiiauth.util.dkble.nfc.BleConnectCallback;
import cn.zaltalor.sdk.wiiauth.util.dkble.nfc.CardReader;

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

public class GaAuth79BleActivity extends GaAuthBaseActivity {
    /**
     * Card reader taken from the bound service. It stays null until onServiceConnected, so
     * startSearch and startReadCard return early before then.
     */
    private CardReader nfcReader;
    private BluetoothManager bluetoothManager;
    private BleNfcDeviceService nfcService;
    private BleConnector bleManager;
    /**
     * Badge chosen by the current scan. scanCallback writes it and searchRunnable reads it, both
     * under deviceLock, and each new scan resets it to null.
     */
    private BluetoothDevice targetDevice = null;
    private Lock deviceLock = new ReentrantLock();
    /**
     * Signal strength of the first matching badge in the current scan. It is reset to -100 before
     * each scan.
     */
    private int bestRssi = -100;
    private boolean connected = false;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Counts calls to startReadCard since the last card activation or the last give-up. It is
     * reset to 0 in onCardActivated and when it reaches 3.
     */
    private int readCount = 0;
    /**
     * Set once a card has been fully read, so a later disconnect does not show the disconnect
     * toast.
     */
    private boolean parsed = false;
    /**
     * Number of full re-reads triggered by handler message 6. It is reset at every startSearch.
     */
    private int parseRetryCount = 0;

    /**
     * Card photo as Base64 without line breaks, filled only after the bitmap decodes.
     */
    private String headBase64;
    /**
     * Base64 of the plain card data, assigned only when the server reply starts with 4.
     */
    private String dnBase64;
    /**
     * The last parsed card. Its photo bitmap is recycled before a new card replaces it.
     */
    private IdCardInfo cardInfo;

    /**
     * Pause used between BLE steps: after connecting, after activation, before firmware retries
     * and before findCard. Half of it (200 ms) is the wait after Bluetooth is enabled.
     */
    public final int delayMillis = 400;

    @Override
    public void loadData() {
        // Binds the service first (only if Bluetooth is already on), then shows the page whose
        // button starts the search.
        super.loadData();
        initBluetooth();
        showReadIdCardPage();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The three step titles share one state call; 10 marks the step in progress and 11 the
        // others, as showInputRzmPage later moves 10 along.
        getTitleBar().setTitlesWithThird("读身份证", "验认证码", "人像校验");
        getTitleBar().setStatesWithThird(10, 11, 11);
        if (WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageAttached(BasePage page) {

    }

    @Override
    public void onLivenessFailed() {
        LvdtFailPage page = new LvdtFailPage(this);
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liveness restarts only when requestPermissionsIfNeeded returns true.
                if (requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA})) {
                    startLiveness();
                }
            }
        });
        switchPage(page, false);
    }

    @Override
    public void onLivenessCaptured(byte[] avatar, byte[] delta) {
        LvdtSuccPage page = new LvdtSuccPage(this);
        page.setAvatar(avatar);
        replacePage(page);
        // The cloudWalk type sends avatar and delta with certToken through requestLiveness. Every
        // other type submits gaAuthData, the avatar and the token from certTokenResp.
        if ("cloudWalk".equals(WiiAuthConfig.getLiveType())) {
            requestLiveness(avatar, delta, certToken);
        } else {
            submitAuthRequest(gaAuthData, avatar, certTokenResp.getCertToken());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 60 carries the SenseId liveness result. 10013 matches the Bluetooth enable request
        // made in ensureBluetoothEnabled.
        if (requestCode == 60) {
            handleSenseIdResult(resultCode);
        } else if (requestCode == 10013) {
            if (resultCode == Activity.RESULT_OK) {
                // The service may still be unbound, because initBluetooth skips binding while the
                // adapter is off.
                if (nfcService == null) {
                    // 开启服务
                    Intent intent = new Intent(this, BleNfcDeviceService.class);
                    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
                handler.sendEmptyMessage(12);
                // Binding is asynchronous. If the service has not connected within these 200 ms,
                // startSearch returns at its null check and the user must press the button again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSearch();
                    }
                }, delayMillis / 2);
            }
        }
    }

    /**
     * Maps the SenseId outcome onto the shared liveness handlers. A missing image counts as
     * failure, and delta is passed as null.
     */
    private void handleSenseIdResult(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            onLivenessFailed();
            return;
        }
        byte[] avatar = SenseIdHelper.getResultImage();
        if (avatar != null) {
            onLivenessCaptured(avatar, null);
        } else {
            onLivenessFailed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in dependency order: close the card channel and the BLE link, stop scanning,
        // unbind the service, then drop queued handler work so delayed startReadCard or findCard
        // posts cannot run on a destroyed activity. Executor shutdown refuses new tasks but lets
        // running ones finish.
        if (nfcReader != null) {
            try {
                nfcReader.closeIcChannel();
                nfcReader.connection.disconnect();
            } catch (BleException e) {
                e.printStackTrace();
            }
        }
        if (bleManager != null) {
            bleManager.stopScan();
        }
        if (nfcService != null) {
            unbindService(serviceConnection);
        }
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    connected = false;
                    showToast("未搜索到徽章，请确保已开启蓝牙、位置权限。");
                    break;
                case 1:
                    hideLoading();
                    showToast("微警徽章连接已断开");
                    break;
                case 3:
                    connected = true;
                    showLoading("读卡中，请稍候");
                    // Reaching code 3 means the badge link is up, so card reading begins
                    // immediately.
                    startReadCard();
                    break;
                case 4:
                    hideLoading();
                    showToast("读卡失败，请稍后重试");
                    break;
                case 5:
                    hideLoading();
                    showToast(String.format("读取证件信息失败，请重试（%d）。", msg.arg1));
                    break;
                case 6:
                    // Retries the whole read at most twice. With parseRetryCount at 0 and then 1,
                    // startReadCard runs again; the third code 6 shows error -11. Each retry also
                    // increments readCount.
                    if (parseRetryCount < 2) {
                        startReadCard();
                        LogUtil.info(new Object[]{"重新解析：" + parseRetryCount});
                        parseRetryCount++;
                    } else {
                        hideLoading();
                        showToast(String.format("读取证件信息失败，请重试（%d）。", -11));
                    }
                    break;
                case 10:
                    hideLoading();
                    showToast("未读取到身份证，请重试");
                    break;
                case 11:
                    hideLoading();
                    showToast("徽章固件版本较低，不支持该功能，请升级徽章后再使用该功能");
                    break;
                case 12:
                    showLoading("读卡中，请稍候");
                    break;
                case 14:
                    hideLoading();
                    // Code 14 is sent only after the card text and photo were both stored, so the
                    // auth-code page can rely on gaAuthData holding the card info.
                    showInputRzmPage();
                    break;
                case 15:
                    hideLoading();
                    showToast("请使用本人身份证进行读证");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from the page button and after Bluetooth is enabled. A connect state of 2 skips
     * scanning and reads straight away. Any other nonzero state, or a scan in progress, returns so
     * that two searches do not overlap.
     */
    public void startSearch() {
        if (isFinishing() || isDestroyed() || nfcReader == null || bleManager == null) {
            return;
        }
        parseRetryCount = 0;
        LogUtil.debug(new Object[]{"searchNearestBleDevice"});
        if (nfcReader.getConnectState() == 2) {
            startReadCard();
            return;
        }
        if (bleManager.isScanning() || nfcReader.getConnectState() != 0) {
            return;
        }
        executor.execute(searchRunnable);
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Locks on the runnable itself, so two queued executions of this search run one after
            // the other rather than together.
            synchronized (this) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                bleManager.startScan(0L);
                deviceLock.lock();
                // Clears the previous badge under the same lock the scan callback uses for its
                // writes.
                try {
                    targetDevice = null;
                } finally {
                    deviceLock.unlock();
                }
                bestRssi = -100;
                int count = 0;
                // 最多等待约10秒，直到搜到设备
                while ((targetDevice == null && count < 10000) && bleManager.isScanning() && nfcReader.getConnectState() == 0) {
                    count++;
                    SystemClock.sleep(1);
                }

                // After the first badge appears, scanning continues another delayMillis (400 ms)
                // so a stronger badge can replace it. The connect call then runs under deviceLock
                // so a late callback cannot swap the target mid-connect.
                if (bleManager.isScanning() && nfcReader.getConnectState() == 0) {
                    SystemClock.sleep(delayMillis);
                    bleManager.stopScan();
                    deviceLock.lock();
                    try {
                        if (targetDevice != null) {
                            bleManager.stopScan();
                            LogUtil.debug("正在连接设备");
                            nfcReader.connect(targetDevice.getAddress());
                        } else {
                            // Code 0 tells the user no badge was found. A new search is only
                            // started by pressing the button again.
                            handler.sendEmptyMessage(0);
                            LogUtil.debug("未找到设备，重新搜索!!");
                        }
                    } finally {
                        deviceLock.unlock();
                    }
                } else {
                    // Reached when the scan ended or a connection began during the wait, so only
                    // the scan is stopped.
                    bleManager.stopScan();
                }
            }
        }
    };

    /**
     * Starts one firmware check and card find on the executor. readCount limits tries: the first
     * call makes it 1, the second 2, and the third reaches 3, resets it and sends code 4. So
     * without an activation in between, only two attempts go out.
     */
    public void startReadCard() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (nfcReader == null) {
            return;
        }
        readCount++;
        LogUtil.debug("寻卡readCount:" + readCount);
        if (readCount >= 3) {
            readCount = 0;
            handler.sendEmptyMessage(4);
            return;
        }
        handler.sendEmptyMessage(12);
        executor.execute(readCardRunnable);
    }

    //读卡
    private Runnable readCardRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the executor. An empty or failed version read retries via startReadCard
            // after delayMillis, and that retry counts toward readCount, so repeated failures end
            // in code 4.
            String versions = null;
            try {
                versions = nfcReader.getFirmwareVersion();
            } catch (BleException e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(versions)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startReadCard();
                        }
                    }, delayMillis);
                } else if (Integer.parseInt(versions) >= 52) {
                    // 固件版本不低于52时才发指令寻卡
                    LogUtil.debug(new Object[]{"versions:" + versions});
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main handler after the pause. Card type 2 is also the
                            // only type parseCard handles.
                            nfcReader.findCard((byte) 2);
                        }
                    }, delayMillis);
                } else {
                    // Firmware below 52 cannot search for cards, so code 11 asks the user to
                    // upgrade the badge.
                    handler.sendEmptyMessage(11);
                }
            }
        }
    };

    /**
     * Binds the service only when the adapter is already on. Otherwise binding waits until the
     * user enables Bluetooth and onActivityResult sees code 10013.
     */
    public void initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothManager == null) {
            LogUtil.debug(new Object[]{"bluetoothManager == null"});
            return;
        }
        if (bluetoothManager.getAdapter().isEnabled()) {
            if (nfcService == null) {
                // 开启服务
                Intent intent = new Intent(this, BleNfcDeviceService.class);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service supplies the scanner and the card reader, and both callbacks are
            // registered here so scan results and card events reach this activity.
            nfcService = ((BleNfcDeviceService.LocalBinder) service).getService();
            bleManager = nfcService.bleConnector;
            nfcReader = nfcService.cardReader;
            // 设置 NFC 设备的回调
            nfcService.setConnectCallback(nfcCallback);
            //设置扫描的回调监听
            nfcService.setScanCallback(scanCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is cleared; bleManager and nfcReader keep their last
            // values.
            nfcService = null;
        }
    };

    /**
     * Returns false after asking the system to enable Bluetooth. The result arrives in
     * onActivityResult with code 10013, and that path starts the search itself, so the caller must
     * not start it too.
     */
    public boolean ensureBluetoothEnabled() {
        if (bluetoothManager == null) {
            return false;
        }
        if (!bluetoothManager.getAdapter().isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 10013);
            return false;
        }
        return true;
    }

    private void showReadIdCardPage() {
        ReadIdCardBlePage page = new ReadIdCardBlePage(GaAuth79BleActivity.this);
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ensureBluetoothEnabled()) {
                    return;
                }
                showLoading("搜索中，请稍候");
                startSearch();
            }
        });
        // Once the page animation ends, devices that need it get an OTG warning whose button opens
        // system settings.
        switchPage(page, false, new BasePageActivity.AnimationEndCallback() {
            @Override
            public void onFinished() {
                if (DeviceUtils.needOtgWarning()) {
                    showDialog(getString(R.string.wa_otg_warning), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });
                }
            }
        });
    }

    /**
     * Second step: the entered auth code is stored in gaAuthData, the third step is marked
     * current, and liveness starts only if camera and storage permissions are already granted.
     */
    private void showInputRzmPage() {
        InputRzmPage page = new InputRzmPage(GaAuth79BleActivity.this);
        page.setTips("请输入8位认证码");
        page.setNextListener(new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                gaAuthData.setAuthCode(data);
                getTitleBar().setStatesWithThird(11, 11, 10);
                if (requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    startLiveness();
                }
            }
        });
        page.bindInputHelper(getKeyboardHelper());
        getTitleBar().setStatesWithThird(11, 10, 11);
        switchPage(page, true);
    }

    /**
     * Runs on the executor after card activation. parser.begin gives the first card data for the
     * server. Replies of at most 300 bytes are commands, passed to the card with
     * parser.transceive, and the card's answer goes back over secureChannel. A reply over 300
     * bytes is the final identity data.
     */
    private void parseCard(int nfcType) {
        switch (nfcType) {
            case 2:
                Iso14443bCard iso14443bCard = (Iso14443bCard) nfcReader.getCard();
                if (iso14443bCard != null) {
                    LogUtil.debug(new Object[]{"寻到ISO14443-B卡->UID:(身份证发送0036000008指令获取UID)"});
                    Iso14443bParser parser = new Iso14443bParser(nfcReader);
                    try {
                        byte[] result = parser.begin();
                        SecureChannel secureChannel = new SecureChannel();
                        LogUtil.debug("向服务器发送数据：" + HexUtil.toHex(result));
                        byte[] resp = secureChannel.exchange(result);
                        LogUtil.debug("接收到服务器数据：" + HexUtil.toHex(resp));
                        int round = 1;
                        while (true) {
                            // Every reply must start with 0x03 or 0x04 and hold at least 2 bytes.
                            // Anything else closes the channel and sends code 6, which re-reads up
                            // to twice.
                            if (resp == null || resp.length < 2 || (resp[0] != 0x03 && resp[0] != 0x04)) {
                                secureChannel.close();
                                handler.sendEmptyMessage(6);
                                break;
                            }
                            if (resp.length > 300) {
                                byte[] idRawData;
                                byte[] unencodedRespBytes;
                                // Both reply types carry a 3-byte header. For type 4 the remaining
                                // bytes are used as they are; for example, a 400-byte reply gives
                                // 397 data bytes.
                                if (resp[0] == 4) {
                                    unencodedRespBytes = new byte[resp.length - 3];
                                    System.arraycopy(resp, 3, unencodedRespBytes, 0, unencodedRespBytes.length);
                                    dnBase64 = Base64.encodeToString(unencodedRespBytes, Base64.NO_WRAP);
                                    idRawData = unencodedRespBytes;
                                } else {
                                    // Type 3 data is AES/ECB/PKCS5 encrypted with the session key
                                    // from the parser. Decryption starts after the same 3-byte
                                    // header.
                                    byte[] key = parser.getSessionKey();
                                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                                    SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                                    try {
                                        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                                        idRawData = cipher.doFinal(resp, 3, resp.length - 3);
                                    } catch (InvalidKeyException e1) {
                                        e1.printStackTrace();
                                        // Each cipher failure has its own negative code (-3, -4,
                                        // -5), which the toast shows through arg1.
                                        sendReadError(-3);
                                        break;
                                    } catch (BadPaddingException e1) {
                                        e1.printStackTrace();
                                        sendReadError(-4);
                                        break;
                                    } catch (IllegalBlockSizeException e1) {
                                        e1.printStackTrace();
                                        sendReadError(-5);
                                        break;
                                    }
                                }

                                if (idRawData != null) {
                                    // 回收上一张卡的头像
                                    if (cardInfo != null) {
                                        if (cardInfo.photo != null && !cardInfo.photo.isRecycled()) {
                                            cardInfo.photo.recycle();
                                        }
                                        cardInfo = null;
                                    }
                                    cardInfo = new IdCardInfo(idRawData, this);
                                    LogUtil.debug(new Object[]{"文字信息解码成功"});
                                    //发送头像指令
                                    result[0] = (byte) 0xa0;
                                    secureChannel.close();
                                    SecureChannel photoChannel = new SecureChannel();
                                    byte[] idPhoto = photoChannel.fetchPhoto(ApduFrameBuilder.build(result.length, result));
                                    if (idPhoto == null || idPhoto.length == 0) {
                                        //取照片失败
                                        photoChannel.close();
                                        sendReadError(-13);
                                    } else {
                                        try {
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(idPhoto, 0, idPhoto.length);
                                            //头像解码不成功则重试读卡
                                            if (bitmap != null) {
                                                photoChannel.close();
                                                cardInfo.photo = bitmap;
                                                LogUtil.debug("解析成功：" + cardInfo.toString());
                                                byte[] bytes = BitmapUtils.toByteArray(bitmap);
                                                headBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                                                // fillIdInfo needs headBase64 set just before.
                                                // parsed becomes true before finishRead, so a
                                                // disconnect that follows is not reported as an
                                                // error. Code 14 then moves to auth-code entry.
                                                fillIdInfo();
                                                parsed = true;
                                                nfcReader.connection.finishRead();
                                                handler.sendEmptyMessage(14);
                                            } else {
                                                photoChannel.close();
                                                handler.sendEmptyMessage(6);
                                                LogUtil.debug(new Object[]{"head fail"});
                                            }
                                        } catch (Exception e) {
                                            photoChannel.close();
                                            sendReadError(-13);
                                        }
                                    }
                                }
                                // Leaves the loop after the final payload, whether or not the
                                // photo step succeeded.
                                break;
                            } else {
                                byte[] nfcReturnBytes = parser.transceive(resp);
                                LogUtil.debug(new Object[]{"nfcReturnBytes  长度1     " + nfcReturnBytes.length});
                                // A 2-byte card answer is only a status word. It is logged as one
                                // 16-bit number (0x12, 0x34 gives 4660), and the read stops with
                                // error -10.
                                if (nfcReturnBytes.length == 2) {
                                    LogUtil.debug("解析出错：" + String.format("%d", (nfcReturnBytes[0] & 0xFF) << 8 | (nfcReturnBytes[1] & 0xFF)));
                                    sendReadError(-10);
                                    return;
                                }
                                LogUtil.debug("向服务器发送数据：" + HexUtil.toHex(nfcReturnBytes));
                                resp = secureChannel.exchange(nfcReturnBytes);
                                LogUtil.debug("接收到服务器数据：" + HexUtil.toHex(resp));
                                // Progress assumes about 30 rounds: the first relay makes round 2,
                                // and 2*100/30.0 logs 6%.
                                LogUtil.debug(String.format("正在解析%%%d", (int) (++round * 100 / 30.0)));
                            }
                        }
                    } catch (CardException e) {
                        e.printStackTrace();
                        LogUtil.debug("解析出错：" + e.getMessage());
                        sendReadError(-7);
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                        sendReadError(-8);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        sendReadError(-9);
                    }
                } else {
                    LogUtil.debug("iso14443bCard == null");
                    // Activation reported a card but the reader holds none, giving error -1.
                    sendReadError(-1);
                }
                break;
            default:
                LogUtil.debug("not defind parse Card");
                // Any card type other than 2 is reported as no ID card found.
                handler.sendEmptyMessage(10);
                break;
        }
    }

    /**
     * Sends error code 5 with the reason in arg1, so one toast format covers every negative code.
     */
    private void sendReadError(int result) {
        Message errorMsg = handler.obtainMessage(5);
        errorMsg.arg1 = result;
        handler.sendMessage(errorMsg);
    }

    /**
     * Copies the parsed card into the bean that goes with the auth request. Name, address and
     * department are trimmed, so those fields must be non-null. cardInfo must already be set.
     */
    private void fillIdInfo() {
        IdInfoBean idInfoBean = new IdInfoBean();
        idInfoBean.setIdEndDate(cardInfo.endDate);
        idInfoBean.setIdStartDate(cardInfo.startDate);
        idInfoBean.setFullName(cardInfo.name.trim());
        idInfoBean.setAddress(cardInfo.address.trim());
        idInfoBean.setBirthDate(cardInfo.birthDate);
        idInfoBean.setIdNum(cardInfo.idNum);
        idInfoBean.setNation(cardInfo.nation);
        idInfoBean.setSex(cardInfo.sex);
        idInfoBean.setDepartment(cardInfo.department.trim());
        idInfoBean.setDnStr(dnBase64);
        idInfoBean.setHeadStr(headBase64);
        gaAuthData.setIdInfo(idInfoBean);
    }

    // 蓝牙设备回调
    private BleConnectCallback nfcCallback = new BleConnectCallback() {
        @Override
        public void onConnected(boolean bConnect) {
            // Sleeps delayMillis on the callback thread before code 3 starts reading, giving the
            // fresh link time to settle.
            super.onConnected(bConnect);
            connected = bConnect;
            if (bConnect) {
                LogUtil.debug("设备连接成功");
                SystemClock.sleep(delayMillis);
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onDisconnected(boolean bConnect) {
            super.onDisconnected(bConnect);
            LogUtil.debug("设备断开链接：" + bConnect);
            // After a successful read the disconnect is expected, so the toast is suppressed.
            if (!parsed) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onOperationResult(boolean bResult) {
            super.onOperationResult(bResult);
        }

        @Override
        public void onCardActivated(boolean bResult, int nType, byte[] sRecvBuff, byte[] sSendBuff) {
            super.onCardActivated(bResult, nType, sRecvBuff, sSendBuff);
            // A failed activation or type 0 shows the no-card toast. Otherwise readCount resets
            // and parsing moves to the executor, because it blocks on server and card round trips.
            if (!bResult || nType == 0) {
                handler.sendEmptyMessage(10);
                return;
            }
            readCount = 0;
            LogUtil.debug("激活卡片");
            SystemClock.sleep(delayMillis);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    parseCard(nType);
                }
            });
        }

        @Override
        public void onStatusReceived(byte result) {
        }

        @Override
        public void onDataReceived(byte[] resp) {
            super.onDataReceived(resp);
        }
    };

    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
            super.onDeviceFound(bluetoothDevice, rssi, bytes);
            // Only named devices containing either name fragment are considered; all other devices
            // are ignored.
            if (bluetoothDevice.getName() == null) {
                return;
            }
            if (!(bluetoothDevice.getName().contains("UNISMES") || bluetoothDevice.getName().contains("HZ"))) {
                return;
            }
            // The version check only gates the log line; selection below runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bluetoothDevice.getName().contains("UNISMES") || bluetoothDevice.getName().contains("HZ")) {
                    LogUtil.debug("搜到设备：" + bluetoothDevice.getName());
                }
            }
            // The first matching badge sets both target and bestRssi. Later ones replace the
            // target only when their rssi beats that first value. For example, with the first at
            // -70, a badge at -60 becomes the target.
            if (targetDevice != null) {
                if (rssi > bestRssi) {
                    deviceLock.lock();
                    try {
                        targetDevice = bluetoothDevice;
                    } finally {
                        deviceLock.unlock();
                    }
                }
            } else {
                deviceLock.lock();
                try {
                    targetDevice = bluetoothDevice;
                } finally {
                    deviceLock.unlock();
                }
                bestRssi = rssi;
            }
        }

        @Override
        public void onScanFinished() {
            super.onScanFinished();
        }
    };

}
