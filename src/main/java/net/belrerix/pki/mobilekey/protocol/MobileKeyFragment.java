/*
 * Dialog that links this device to a PC from a scanned QR string and shows the link state.
 * onCreate reads the QR string and PIN settings from the arguments. onViewCreated binds views,
 * configures the shared MobileKeyProtocol, registers this fragment as the UI notifier of the
 * shared P2P channel, resets the mobile-key globals, reads the project mode from the QR string,
 * and connects at once. Connect and disconnect run on the base class's background executor. The
 * channel reports back through CommConnected, CommDisConnected and RecvNotify, which update the
 * screen, tell the optional MobileKeyCallback, and hand PC requests to MobileKeyProtocol.
 */
package net.belrerix.pki.mobilekey.protocol;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.belrerix.mobilekey.MobileP2PComm;
import net.belrerix.mobilekey.MobileUINotifier;
import net.belrerix.mobilekey.BelrerixMobileKeyMobileComm;
import net.belrerix.pki.crypto.android.global.SystemConfigStore;
import net.belrerix.pki.crypto.android.interfaces.MobileKeyCallback;
import net.belrerix.pki.crypto.android.mobilekey.bean.connect.ConnectInfo;
import net.belrerix.pki.crypto.android.netcacrypto.R;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.ui.dialog.BaseDialogFragment;

/**
 * 设备与PC端连接通道DIALOG
 */
public class MobileKeyFragment extends BaseDialogFragment implements MobileUINotifier, View.OnClickListener {
    private static final String TAG = "MobileKeyFragment";

    private Button operateButton;
    private ImageView statusImage;
    /**
     * Input mode passed to MobileKeyProtocol. It comes from the arguments and defaults to 0.
     */
    private int pinType;
    /**
     * Dialog style passed to MobileKeyProtocol. It comes from the arguments and defaults to 2.
     */
    private int pinCacheType;
    private TextView deviceNameView;
    private TextView deviceTypeView;
    private String qrCodeContent;
    private ImageView backView;
    /**
     * Set in setupConnection. RecvNotify depends on it, so no request can be handled before
     * onViewCreated has run.
     */
    private MobileKeyProtocol connectHelper;
    private MobileKeyCallback callback;
    private static String ARG_QRCODE = "MOBILE_KEY_QRCODE";
    private SystemConfigStore globalSettings = SystemConfigStore.getInstance();
    /**
     * Shared channel from getInstance. Any fragment that registers later replaces this one as the
     * channel's UI notifier.
     */
    public MobileP2PComm p2pComm = BelrerixMobileKeyMobileComm.getInstance();

    public MobileKeyFragment() {
    }

    /**
     * 创建一个MobileKeyFragment对象
     *
     * @param qrCode        二维码信息
     * @param pinType       输入类型
     * @param pinCacheType  PIN缓存类型
     * @param pinCacheParam PIN缓存参数
     * @return 对象
     */
    public static MobileKeyFragment newInstance(String qrCode, int pinType, int pinCacheType, String pinCacheParam) {
        // Packs the QR string and PIN settings into the arguments so they survive recreation of
        // the fragment.
        MobileKeyFragment fragment = new MobileKeyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QRCODE, qrCode);
        args.putInt("MOBILE_PIN_TYPE", pinType);
        args.putInt("MOBILE_PIN_CACHE_TYPE", pinCacheType);
        args.putString("MOBILE_PARAMERER", pinCacheParam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 通知断开连接
     *
     * @param errorCode 状态值
     * @param errorMsg  状态信息
     */
    private void notifyDisconnected(int errorCode, String errorMsg) {
        // Every notify method checks for null, so the dialog works without a callback; events are
        // then only shown on screen.
        if (callback != null) {
            callback.onDisconnectPC(errorCode, errorMsg);
        }
    }

    /**
     * 绑定页面控件
     */
    private void bindViews(View view) {
        statusImage = view.findViewById(R.id.iv_status);
        operateButton = view.findViewById(R.id.btn_operate);
        backView = view.findViewById(R.id.iv_back);
        deviceNameView = view.findViewById(R.id.tv_mobile_key_device_name);
        deviceTypeView = view.findViewById(R.id.tv_mobile_key_device_type);
    }

    /**
     * 连接成功后展示设备型号信息
     */
    private void showDeviceInfo(final String connectInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A parse error or a missing system section is caught and printed, and the
                    // labels keep their previous text.
                    ConnectInfo info = JSON.parseObject(connectInfo, ConnectInfo.class);
                    deviceNameView.setText(info.getSystem().getName());
                    deviceTypeView.setText(info.getSystem().getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 通知连接失败
     *
     * @param errorCode 状态码
     * @param errorMsg  状态信息
     */
    private void notifyConnectFailed(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFailToConnectPC(errorCode, errorMsg);
        }
    }

    /**
     * 通知连接成功
     */
    private void notifyConnected() {
        if (callback != null) {
            callback.onConnectedPC();
        }
    }

    /**
     * 界面控件点击事件监听绑定
     */
    private void bindListeners() {
        operateButton.setOnClickListener(this);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 设置连接实例
     */
    private void setupConnection() {
        connectHelper = MobileKeyProtocol.getInstance();
        connectHelper.setDialogStyle(pinCacheType);
        connectHelper.setInputMode(pinType);
        connectHelper.setActivity(getActivity());
        // Registers this fragment so the channel delivers CommConnected, CommDisConnected and
        // RecvNotify here. This must happen before connect() runs.
        p2pComm.SetUINotifier(MobileKeyFragment.this);
    }

    /**
     * 点击连接与断开切换
     */
    private void toggleConnection() {
        // A status of 1 is treated as connected and any other value as not connected, so one
        // button both connects and disconnects.
        if (p2pComm.GetConnectStatus() == 1L) {
            disconnect();
        } else {
            connect();
        }
    }

    /**
     * 根据二维码判断调用接口
     */
    private void parseQrCode() {
        if (qrCodeContent.startsWith("mk://") || qrCodeContent.startsWith("mks://")) {
            String[] contents = qrCodeContent.split("\\|");
            if (contents.length == 10) {
                SystemConfigStore.getInstance().setMobileKeyProjectMode(contents[9]);
            }
        } else {
            showQrFormatError();
            // The alert's OK button dismisses this dialog.
            return;
        }
    }

    /**
     * 设置全局公共变量
     */
    private void configureGlobals() {
        // Resets project id, mode and log-push info before parseQrCode, which may then set the
        // mode from the QR string.
        globalSettings.setMobileKeyProjectId("01");
        globalSettings.setMobileKeyProjectMode("");
        globalSettings.setMobileKeyLogPushInfo("");
    }

    /**
     * 二维码格式错误提示
     */
    private void showQrFormatError() {
        showAlert("二维码格式有误", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 连接操作
     */
    private void connect() {
        // The UI is put into the disconnected state first, so a failed attempt never leaves it
        // showing connected.
        showDisconnectedState();
        if (!qrCodeContent.startsWith("mk://") && !qrCodeContent.startsWith("mks://")) {
            showQrFormatError();
            return;
        }
        showProgress(true, getString(R.string.belrerix_crypto_operate));
        execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the single background executor, off the UI thread. Connect and
                // disconnect tasks run one at a time in the order submitted.
                long ret = p2pComm.ConnectToPC(qrCodeContent);

                // A zero result keeps the progress dialog up; CommConnected or CommDisConnected
                // closes it later. Any non-zero value is a failure.
                if (ret != 0L) {
                    // The long result is cast to int, so only its low 32 bits reach the callback.
                    notifyConnectFailed((int) ret, "连接失败");
                    showDisconnectedState();
                    dismissProgress();
                }
            }
        });
    }

    /**
     * 断开操作
     */
    private void disconnect() {
        showProgress(true, getString(R.string.belrerix_crypto_operate));
        execute(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is closed and the UI reset whatever CloseConnect returns.
                // CommDisConnected may also arrive and repeat these steps.
                p2pComm.CloseConnect();
                dismissProgress();
                showDisconnectedState();
            }
        });
    }

    /**
     * 连接成功后相关操作
     *
     * @param connectStr 连接相关信息
     */
    @Override
    public void CommConnected(String connectStr) {
        // Called by the channel once the PC link is up. connectStr is the JSON parsed by
        // showDeviceInfo.
        PkiLog.logDebug(TAG, connectStr);
        showDeviceInfo(connectStr);
        showConnectedState();
        notifyConnected();
        dismissProgress();
    }

    /**
     * 连接断开相关操作
     *
     * @param errorCode 错误码
     * @param reason    错误信息
     */
    @Override
    public void CommDisConnected(int errorCode, String reason) {
        // Called by the channel when a link drops or fails to come up. The code and reason go to
        // the callback unchanged.
        PkiLog.logDebug(TAG, reason);
        notifyDisconnected(errorCode, reason);
        showDisconnectedState();
        dismissProgress();
    }

    /**
     * 接受PC端签名转换请求信息
     *
     * @param request 请求相关信息
     * @return 操作后结果相关信息
     */
    @Override
    public byte[] RecvNotify(byte[] request) {
        // The request bytes are decoded with the platform default charset. The bytes returned by
        // MobileKeyProtocol are sent back to the PC.
        return connectHelper.handleRequest(new String(request));
    }

    /**
     * 设置Callback
     *
     * @param cb 自定义Callback
     */
    public void setCallback(MobileKeyCallback cb) {
        this.callback = cb;
    }

    /**
     * 更新连接状态提示，点击后为可断开状态
     */
    public void showConnectedState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a link is made, the button offers disconnect, with black text (ARGB
                // 0xff000000).
                statusImage.setBackgroundResource(R.drawable.belrerix_pic_connect);
                operateButton.setBackgroundResource(R.drawable.bt_belrerix_disconnect_selector);
                operateButton.setText(R.string.belrerix_crypto_mobile_key_to_disconnect);
                operateButton.setTextColor(0xff000000);
            }
        });
    }

    /**
     * 更新连接状态提示，点击后为可连接状态
     */
    public void showDisconnectedState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusImage.setBackgroundResource(R.drawable.belrerix_pic_disconnect);
                // Before a link is made, the button offers connect, with white text (ARGB
                // 0xffffffff).
                operateButton.setTextColor(0xffffffff);
                operateButton.setBackgroundResource(R.drawable.bt_belrerix_connect_selector);
                operateButton.setText(R.string.belrerix_crypto_mobile_key_to_connect);
            }
        });
    }

    /**
     * 按钮点击事件
     *
     * @param view 动作view
     */
    @Override
    public void onClick(View view) {
        // Only the connect/disconnect button comes here. The back arrow has its own listener,
        // which dismisses the dialog.
        if (view == operateButton) {
            toggleConnection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            qrCodeContent = args.getString(ARG_QRCODE);
            // A missing QR string becomes empty, which fails the prefix check and shows the format
            // alert instead of connecting.
            qrCodeContent = qrCodeContent == null ? "" : qrCodeContent;
            pinType = args.getInt("MOBILE_PIN_TYPE", 0);
            pinCacheType = args.getInt("MOBILE_PIN_CACHE_TYPE", 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_key_dialog, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The link is closed whenever the fragment leaves its activity, so it does not outlive the
        // dialog.
        p2pComm.CloseConnect();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views must be bound before listeners or state updates use them, and
        // configureGlobals must run before parseQrCode or the parsed mode would be wiped out.
        bindViews(view);
        setupConnection();
        bindListeners();
        configureGlobals();
        parseQrCode();
        //界面创建后直接连接
        connect();
    }
}
