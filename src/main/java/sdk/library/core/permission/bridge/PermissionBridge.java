/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: src/main/aidl/sdk/library/core/permission/bridge/PermissionBridge.aidl
 * (the build has no AIDL step, so the generated Java is kept in the tree)
 */
package sdk.library.core.permission.bridge;
public interface PermissionBridge extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements sdk.library.core.permission.bridge.PermissionBridge
  {
    private static final java.lang.String DESCRIPTOR = "sdk.library.core.permission.bridge.PermissionBridge";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an sdk.library.core.permission.bridge.PermissionBridge interface,
     * generating a proxy if needed.
     */
    public static sdk.library.core.permission.bridge.PermissionBridge asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof sdk.library.core.permission.bridge.PermissionBridge))) {
        return ((sdk.library.core.permission.bridge.PermissionBridge)iin);
      }
      return new sdk.library.core.permission.bridge.PermissionBridge.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_requestPermission:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.requestPermission(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_checkPermission:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.checkPermission(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_openSettings:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.openSettings(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_showRationale:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.showRationale(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPermissionGranted:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onPermissionGranted(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPermissionDenied:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onPermissionDenied(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_cancelRequest:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.cancelRequest(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_requestPermissions:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String[] _arg1;
          _arg1 = data.createStringArray();
          this.requestPermissions(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements sdk.library.core.permission.bridge.PermissionBridge
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void requestPermission(java.lang.String component) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(component);
          mRemote.transact(Stub.TRANSACTION_requestPermission, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void checkPermission(java.lang.String component) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(component);
          mRemote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void openSettings(java.lang.String component) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(component);
          mRemote.transact(Stub.TRANSACTION_openSettings, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void showRationale(java.lang.String permission) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(permission);
          mRemote.transact(Stub.TRANSACTION_showRationale, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPermissionGranted(java.lang.String component) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(component);
          mRemote.transact(Stub.TRANSACTION_onPermissionGranted, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPermissionDenied(java.lang.String component) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(component);
          mRemote.transact(Stub.TRANSACTION_onPermissionDenied, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void cancelRequest(java.lang.String component) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(component);
          mRemote.transact(Stub.TRANSACTION_cancelRequest, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void requestPermissions(java.lang.String component, java.lang.String[] permission) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(component);
          _data.writeStringArray(permission);
          mRemote.transact(Stub.TRANSACTION_requestPermissions, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_requestPermission = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_checkPermission = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_openSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_showRationale = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onPermissionGranted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onPermissionDenied = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_cancelRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_requestPermissions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
  }
  public void requestPermission(java.lang.String component) throws android.os.RemoteException;
  public void checkPermission(java.lang.String component) throws android.os.RemoteException;
  public void openSettings(java.lang.String component) throws android.os.RemoteException;
  public void showRationale(java.lang.String permission) throws android.os.RemoteException;
  public void onPermissionGranted(java.lang.String component) throws android.os.RemoteException;
  public void onPermissionDenied(java.lang.String component) throws android.os.RemoteException;
  public void cancelRequest(java.lang.String component) throws android.os.RemoteException;
  public void requestPermissions(java.lang.String component, java.lang.String[] permission) throws android.os.RemoteException;
}
