/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Generated from: IIdAuthAidlListener.aidl
 */
package cn.obdavio.sdk.wiiauth;

/**
 * A Binder interface with a single call, onAuthResult, taking an AuthResultContent that may be
 * null. Stub turns incoming transactions into calls on its subclass, and Proxy turns local calls
 * into transactions on a remote binder.
 */
public interface IIdAuthAidlListener extends android.os.IInterface
{
  /** Default implementation for IIdAuthAidlListener. */
  public static class Default implements cn.obdavio.sdk.wiiauth.IIdAuthAidlListener
  {
    /**
     * Empty body; together with asBinder returning null, a Default works only in-process and
     * cannot be sent over Binder.
     */
    @Override public void onAuthResult(cn.obdavio.sdk.wiiauth.entities.AuthResultContent result) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements cn.obdavio.sdk.wiiauth.IIdAuthAidlListener
  {
    /**
     * Identifies this interface on both ends: Proxy writes it into each request and Stub's
     * enforceInterface requires it to match.
     */
    private static final java.lang.String DESCRIPTOR = "cn.obdavio.sdk.wiiauth.IIdAuthAidlListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an cn.obdavio.sdk.wiiauth.IIdAuthAidlListener interface,
     * generating a proxy if needed.
     */
    public static cn.obdavio.sdk.wiiauth.IIdAuthAidlListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // Same-process binders give back the Stub directly, so no Parcel is built; any other binder
      // is wrapped in a new Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof cn.obdavio.sdk.wiiauth.IIdAuthAidlListener))) {
        return ((cn.obdavio.sdk.wiiauth.IIdAuthAidlListener)iin);
      }
      return new cn.obdavio.sdk.wiiauth.IIdAuthAidlListener.Stub.Proxy(obj);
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
      }
      switch (code)
      {
        case TRANSACTION_onAuthResult:
        {
          // Rejects the call with SecurityException unless the first item read is this DESCRIPTOR.
          data.enforceInterface(descriptor);
          cn.obdavio.sdk.wiiauth.entities.AuthResultContent _arg0;
          // The presence flag comes first, matching the write order in Proxy: 0 stands for a null
          // result, and any other int means an AuthResultContent follows, read with its CREATOR.
          if ((0!=data.readInt())) {
            _arg0 = cn.obdavio.sdk.wiiauth.entities.AuthResultContent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onAuthResult(_arg0);
          // Marks the reply as successful, so the caller's readException returns normally.
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Other codes are left to Binder, which returns false for codes it does not know.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements cn.obdavio.sdk.wiiauth.IIdAuthAidlListener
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
      @Override public void onAuthResult(cn.obdavio.sdk.wiiauth.entities.AuthResultContent result) throws android.os.RemoteException
      {
        // Both Parcels are taken from a pool and must be recycled; the finally block does this
        // even when transact throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((result!=null)) {
            _data.writeInt(1);
            result.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 request a synchronous call that waits for the remote onAuthResult to finish.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAuthResult, _data, _reply, 0);
          // Surfaces on this side any exception that the remote side recorded in the reply.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_onAuthResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void onAuthResult(cn.obdavio.sdk.wiiauth.entities.AuthResultContent result) throws android.os.RemoteException;
}
