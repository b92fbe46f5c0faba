/*
 * Runs a face-authentication session through a bound service that has no screen of its own.
 * showAuth adds this fragment with its request and config stored in the arguments. onAttach stores
 * the context, and onCreate binds a service inside the app's own package. When the service
 * connects, it registers a result listener, sends the config and launches the auth. The result is
 * then sent to the FaceAuthCallback held by the fragment. onDestroy unbinds, and the connection
 * keeps only a weak reference back to the fragment.
 */
package app.auth.login.step;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.obdavio.sdk.wiiauth.IIdAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

import com.bratetia.library.router.support.ParameterSupport;

import java.lang.ref.WeakReference;

import app.module.common.log.Logger2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AuthHandleFragment extends Fragment {

    public Context context;
    /**
     * Set directly by showAuth and not saved in the arguments, so an instance the system recreates
     * has no callback and results are dropped.
     */
    public FaceAuthCallback callback;
    /**
     * Holds the connection that is bound at the moment; unbindAuthService sets it to null after a
     * successful unbind.
     */
    public AuthServiceConnection serviceConnection;

    public static void showAuth(FragmentActivity activity, final WiiAuthConfigBean authConfig,
                                final AuthRequestContent authRequest, final FaceAuthCallback callback) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("zaltalor_auth_fragment");
        // Any earlier fragment under the same tag is removed, and its onDestroy unbinds its
        // service, so only the new request stays bound.
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
        FragmentTransaction fmTransaction = fm.beginTransaction();
        AuthHandleFragment handleFragment = new AuthHandleFragment();
        Bundle args = new Bundle();
        // Request and config travel as parcelables in the arguments, which is where onCreate reads
        // them back.
        args.putParcelable("zaltalor_auth_content", authRequest);
        args.putParcelable("zaltalor_auth_config", authConfig);
        handleFragment.setArguments(args);
        handleFragment.callback = callback;
        // Added with a tag and no container view, so the fragment takes part only through its
        // lifecycle.
        fmTransaction.add(handleFragment, "zaltalor_auth_fragment");
        fmTransaction.commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.info("----->ZaltalorAuthHandleFragment: onCreate: %s", this);
        super.onCreate(savedInstanceState);
        AuthRequestContent authRequest = (AuthRequestContent) ParameterSupport.getParcelable(getArguments(), "zaltalor_auth_content");
        WiiAuthConfigBean authConfig = (WiiAuthConfigBean) ParameterSupport.getParcelable(getArguments(), "zaltalor_auth_config");
        // Releases any connection this instance already holds before a new one replaces it.
        unbindAuthService();
        serviceConnection = new AuthServiceConnection(authRequest, authConfig, AuthHandleFragment.this);
        // The context comes from onAttach, which runs before onCreate. If it is null, nothing is
        // bound and the callback never hears back.
        if (context != null) {
            Intent intent = new Intent("android.intent.action.wiiauth.service");
            // Setting the package limits the implicit service intent to this app.
            intent.setPackage(context.getPackageName());
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info("----->ZaltalorAuthHandleFragment: onDestroy: %s", this);
        unbindAuthService();
    }

    /**
     * Any exception from unbindService is swallowed and the field then stays as it was; after a
     * successful unbind, later calls do nothing.
     */
    public final void unbindAuthService() {
        try {
            if (serviceConnection != null && context != null) {
                context.unbindService(serviceConnection);
                serviceConnection = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Static and holding only a weak reference, so the binding does not keep a destroyed fragment
     * alive; a result after that is dropped.
     */
    public static class AuthServiceConnection implements ServiceConnection {
        public final AuthRequestContent authRequest;
        public final WiiAuthConfigBean authConfig;
        public final WeakReference<AuthHandleFragment> fragmentRef;
        public IWiiAuthAidlInterface aidlInterface;

        public AuthServiceConnection(AuthRequestContent authRequest, WiiAuthConfigBean authConfig, AuthHandleFragment fragment) {
            this.authRequest = authRequest;
            this.authConfig = authConfig;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info("----->ZaltalorAuthHandleFragment: onServiceConnected:%s", this);
            aidlInterface = IWiiAuthAidlInterface.Stub.asInterface(service);
            // asInterface returns null for a null binder; the fragment's callback then gets -1 and
            // no auth is launched.
            if (aidlInterface == null) {
                AuthHandleFragment handleFragment = fragmentRef.get();
                FaceAuthCallback callback = handleFragment != null ? handleFragment.callback : null;
                if (callback != null) {
                    callback.onError(-1, "dabby认证返回的IWiiAuthAidlInterface为空", null);
                }
                return;
            }
            try {
            // The listener and the config are set before launchAuth, so the listener is in place
            // by the time the launch request is made.
            aidlInterface.setIdAuthResultCallback(new IIdAuthAidlListener.Stub() {
                @Override
                public void onAuthResult(AuthResultContent authResultContent) {
                    Logger2.info("----->ZaltalorAuthHandleFragment:onAuthResult:%s", Thread.currentThread());
                    AuthHandleFragment handleFragment = fragmentRef.get();
                    FaceAuthCallback callback = handleFragment != null ? handleFragment.callback : null;
                    if (callback != null) {
                        if (authResultContent == null) {
                            callback.onError(-1, "dabby认证返回的内容为空", null);
                        } else if (10000 != authResultContent.getRetCode()) {
                            callback.onError(authResultContent.getRetCode(), authResultContent.getRetMessage(), authResultContent);
                        } else {
                            callback.onSuccess(authResultContent.getCertToken());
                        }
                    }
                }
            });
            if (authConfig != null) {
                aidlInterface.setWiiAuthConfig(authConfig);
            }
            aidlInterface.launchAuth(authRequest);
            } catch (RemoteException e) {
                Logger2.error("----->ZaltalorAuthHandleFragment: onServiceConnected", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.log("----->ZaltalorAuthHandleFragment: onServiceDisconnected");
            // Only the stub is dropped; nothing here binds again or tells the callback.
            aidlInterface = null;
        }

    }

}
