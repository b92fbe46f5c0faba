/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Generated from: IWiiAuthAidlInterface.aidl
 */
package cn.obdavio.sdk.wiiauth;

/**
 * Contract for a bound service that runs identity authentication, decoding and liveness detection
 * in another process. Every method is void and throws RemoteException, so results can only come
 * back through the listener binders set by the set...Callback methods. Request objects cross as
 * Parcelables, and callbacks cross as binders.
 */
public interface IWiiAuthAidlInterface extends android.os.IInterface
{
  /** Default implementation for IWiiAuthAidlInterface. */
  public static class Default implements cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface
  {
    /**
     * Every call in Default does nothing and returns at once, so a Default instance can stand in
     * where no service is bound and the caller needs no null checks.
     */
    @Override public void launchAuth(cn.obdavio.sdk.wiiauth.entities.AuthRequestContent content) throws android.os.RemoteException
    {
    }
    @Override public void launchDecode(cn.obdavio.sdk.wiiauth.entities.AuthRequestContent content) throws android.os.RemoteException
    {
    }
    @Override public void launchGaAuth(java.lang.String certToken, int isRetry) throws android.os.RemoteException
    {
    }
    @Override public void launchLivenessDetect(cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent content) throws android.os.RemoteException
    {
    }
    @Override public void setIdAuthResultCallback(cn.obdavio.sdk.wiiauth.IIdAuthAidlListener callback) throws android.os.RemoteException
    {
    }
    @Override public void setNiaAuthResultCallback(cn.obdavio.sdk.wiiauth.INiaAuthAidlListener callback) throws android.os.RemoteException
    {
    }
    @Override public void setDecodeResultCallback(cn.obdavio.sdk.wiiauth.IDecodeAidlListener callback) throws android.os.RemoteException
    {
    }
    @Override public void setLivenessResultCallback(cn.obdavio.sdk.wiiauth.IILivenessAidlListener callback) throws android.os.RemoteException
    {
    }
    @Override public void setWiiAuthConfig(cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean config) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // A null binder means a Default cannot be sent to another process or used with
      // Stub.asInterface; it only works as a local placeholder.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface
  {
    /**
     * The interface token. Every Proxy call writes it first and every Stub case checks it with
     * enforceInterface, so both processes must carry exactly this string. asInterface also uses it
     * as the key for the same-process lookup.
     */
    private static final java.lang.String DESCRIPTOR = "cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // return it directly. Callers in the same process then call it without any parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface interface,
     * generating a proxy if needed.
     */
    public static cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface asInterface(android.os.IBinder obj)
    {
      // A null binder, for example one from a service that gave no binder, gives a null interface,
      // so callers must check the result before use.
      if ((obj==null)) {
        return null;
      }
      // This is non-null only when the binder lives in this process and was attached with this
      // descriptor. In that case the object itself is returned and calls are plain Java calls.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface))) {
        return ((cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface)iin);
      }
      // Otherwise the binder belongs to another process, and each call is marshalled through a new
      // Proxy wrapping it.
      return new cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // The stub is its own binder, so the object handed out from the service is this instance.
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // INTERFACE_TRANSACTION is answered before any enforceInterface check, so any binder
        // client can ask which interface this object serves.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // The parcel layout for launchAuth is the interface token, an int presence flag, then the
        // AuthRequestContent fields. These reads must mirror the Proxy writes exactly, or every
        // later field is read out of place.
        case TRANSACTION_launchAuth:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.entities.AuthRequestContent _arg0;
          // A flag of 0 means the Proxy was given null, so the implementation receives null rather
          // than an empty object.
          if ((0!=data.readInt())) {
            _arg0 = cn.obdavio.sdk.wiiauth.entities.AuthRequestContent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.launchAuth(_arg0);
          // The reply carries only the "no exception" marker. Proxy.readException reads it and
          // returns normally, because these methods have no return value.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_launchDecode:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.entities.AuthRequestContent _arg0;
          if ((0!=data.readInt())) {
            _arg0 = cn.obdavio.sdk.wiiauth.entities.AuthRequestContent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.launchDecode(_arg0);
          reply.writeNoException();
          return true;
        }
        // The string comes first and then the int, the same order launchGaAuth writes them. A null
        // certToken is written by writeString and read back here as null.
        case TRANSACTION_launchGaAuth:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.launchGaAuth(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_launchLivenessDetect:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent _arg0;
          // LvdtRequestContent uses the same 1/0 presence flag as the auth content, so a null
          // request reaches launchLivenessDetect as null.
          if ((0!=data.readInt())) {
            _arg0 = cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.launchLivenessDetect(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setIdAuthResultCallback:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.IIdAuthAidlListener _arg0;
          // The listener arrives as a binder, and the listener Stub's asInterface turns it back
          // into the listener type. The implementation can then keep it and call it later to
          // deliver results.
          _arg0 = cn.obdavio.sdk.wiiauth.IIdAuthAidlListener.Stub.asInterface(data.readStrongBinder());
          this.setIdAuthResultCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setNiaAuthResultCallback:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.INiaAuthAidlListener _arg0;
          _arg0 = cn.obdavio.sdk.wiiauth.INiaAuthAidlListener.Stub.asInterface(data.readStrongBinder());
          this.setNiaAuthResultCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setDecodeResultCallback:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.IDecodeAidlListener _arg0;
          _arg0 = cn.obdavio.sdk.wiiauth.IDecodeAidlListener.Stub.asInterface(data.readStrongBinder());
          this.setDecodeResultCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setLivenessResultCallback:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.IILivenessAidlListener _arg0;
          _arg0 = cn.obdavio.sdk.wiiauth.IILivenessAidlListener.Stub.asInterface(data.readStrongBinder());
          this.setLivenessResultCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setWiiAuthConfig:
        {
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean _arg0;
          // The config follows the same flag-then-fields layout. A flag of 0 hands
          // setWiiAuthConfig a null config, and the implementation must allow for that.
          if ((0!=data.readInt())) {
            _arg0 = cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.setWiiAuthConfig(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes outside this list go to Binder.onTransact, which handles the framework's own
          // codes and returns false for unknown ones.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface
    {
      /**
       * The remote service's binder. All calls go through it, and asBinder returns it so the proxy
       * can be passed on as the same remote object.
       */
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
      @Override public void launchAuth(cn.obdavio.sdk.wiiauth.entities.AuthRequestContent content) throws android.os.RemoteException
      {
        // Parcels come from a shared pool and must be recycled once. The finally block does that
        // even when transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The 1/0 flag lets the stub tell null apart from an object. Writing the fields without
          // the flag would break the stub's read order.
          if ((content!=null)) {
            _data.writeInt(1);
            content.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 makes the call synchronous: transact returns only after the stub's onTransact
          // has written the reply. If the service process has died, it throws a RemoteException
          // instead.
          boolean _status = mRemote.transact(Stub.TRANSACTION_launchAuth, _data, _reply, 0);
          // Rethrows an exception the service side wrote into the reply. After a writeNoException
          // it returns quietly.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void launchDecode(cn.obdavio.sdk.wiiauth.entities.AuthRequestContent content) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((content!=null)) {
            _data.writeInt(1);
            content.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_launchDecode, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void launchGaAuth(java.lang.String certToken, int isRetry) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The write order, string then int, is the order the stub reads in. Swapping these lines
          // would make the stub read the token as the retry flag.
          _data.writeString(certToken);
          _data.writeInt(isRetry);
          boolean _status = mRemote.transact(Stub.TRANSACTION_launchGaAuth, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void launchLivenessDetect(cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent content) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((content!=null)) {
            _data.writeInt(1);
            content.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_launchLivenessDetect, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setIdAuthResultCallback(cn.obdavio.sdk.wiiauth.IIdAuthAidlListener callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, and the service side receives that as a null
          // listener.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setIdAuthResultCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setNiaAuthResultCallback(cn.obdavio.sdk.wiiauth.INiaAuthAidlListener callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setNiaAuthResultCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setDecodeResultCallback(cn.obdavio.sdk.wiiauth.IDecodeAidlListener callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDecodeResultCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setLivenessResultCallback(cn.obdavio.sdk.wiiauth.IILivenessAidlListener callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLivenessResultCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setWiiAuthConfig(cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean config) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Uses the same presence-flag layout as the stub's setWiiAuthConfig case, so null
          // configs survive the trip as null.
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_setWiiAuthConfig, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order, for example launchAuth
     * is +0 and setWiiAuthConfig is +8. Client and service must be built from the same numbering,
     * because reordering or inserting a method shifts every later code.
     */
    static final int TRANSACTION_launchAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_launchDecode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_launchGaAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_launchLivenessDetect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setIdAuthResultCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setNiaAuthResultCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setDecodeResultCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setLivenessResultCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setWiiAuthConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
  }
  /**
   * Each of these calls blocks until the service returns, when called through a Proxy. It throws
   * RemoteException if the binder is dead.
   */
  public void launchAuth(cn.obdavio.sdk.wiiauth.entities.AuthRequestContent content) throws android.os.RemoteException;
  public void launchDecode(cn.obdavio.sdk.wiiauth.entities.AuthRequestContent content) throws android.os.RemoteException;
  public void launchGaAuth(java.lang.String certToken, int isRetry) throws android.os.RemoteException;
  public void launchLivenessDetect(cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent content) throws android.os.RemoteException;
  /**
   * The four setters register where results are delivered, one listener per kind of operation. A
   * later call passes in a new listener for that kind.
   */
  public void setIdAuthResultCallback(cn.obdavio.sdk.wiiauth.IIdAuthAidlListener callback) throws android.os.RemoteException;
  public void setNiaAuthResultCallback(cn.obdavio.sdk.wiiauth.INiaAuthAidlListener callback) throws android.os.RemoteException;
  public void setDecodeResultCallback(cn.obdavio.sdk.wiiauth.IDecodeAidlListener callback) throws android.os.RemoteException;
  public void setLivenessResultCallback(cn.obdavio.sdk.wiiauth.IILivenessAidlListener callback) throws android.os.RemoteException;
  public void setWiiAuthConfig(cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean config) throws android.os.RemoteException;
}
