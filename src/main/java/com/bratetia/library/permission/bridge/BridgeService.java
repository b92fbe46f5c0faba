/*
 * Exposes a PermissionBridge binder so that other components can drive permission requests through
 * a service connection. Each binder method passes its arguments to the matching static method on
 * BridgeActivity, together with one DefaultPermissionHelper built on this service. onBind returns
 * that same binder for every intent.
 */
package com.bratetia.library.permission.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import sdk.library.core.permission.bridge.PermissionBridge;
import sdk.library.core.permission.helper.DefaultPermissionHelper;
import sdk.library.core.permission.helper.PermissionHelper;

/**
 * 这个Service只用来提供Binder对像的实现
 */
public class BridgeService extends Service {

  /**
   * There is one stub per service instance, so every client bound to this service shares the same
   * helper.
   */
  public PermissionBridge.Stub binder = new PermissionBridge.Stub() {

    // The helper takes the service as its context and is passed unchanged into each BridgeActivity
    // call below.
    public PermissionHelper bridgeHelper = new DefaultPermissionHelper(BridgeService.this);

    @Override
    public void requestPermission(String component) throws RemoteException {
      BridgeActivity.requestPermission(bridgeHelper, component);
    }

    @Override
    public void checkPermission(String component) throws RemoteException {
      BridgeActivity.checkPermission(bridgeHelper, component);
    }

    @Override
    public void openSettings(String component) throws RemoteException {
      BridgeActivity.openSettings(bridgeHelper, component);
    }

    @Override
    public void showRationale(String permission) throws RemoteException {
      // Unlike the other methods, this one forwards a permission name rather than a component.
      BridgeActivity.showRationale(bridgeHelper, permission);
    }

    @Override
    public void onPermissionGranted(String component) throws RemoteException {
      BridgeActivity.onPermissionGranted(bridgeHelper, component);
    }

    @Override
    public void onPermissionDenied(String component) throws RemoteException {
      BridgeActivity.onPermissionDenied(bridgeHelper, component);
    }

    @Override
    public void cancelRequest(String component) throws RemoteException {
      BridgeActivity.cancelRequest(bridgeHelper, component);
    }

    @Override
    public void requestPermissions(String component,String[] permission) throws RemoteException {
      // The component and the whole permission array are forwarded together in one call.
      BridgeActivity.requestPermissions(bridgeHelper, component,permission);
    }

  };

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // The intent is not inspected, so every bind receives the same binder.
    return binder.asBinder();
  }
}
