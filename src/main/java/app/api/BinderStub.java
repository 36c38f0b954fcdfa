/*
 * Server side of a binder interface: it registers itself under a descriptor, and onTransact checks
 * the interface token on ordinary calls before passing them to dispatchTransaction. Subclasses
 * override dispatchTransaction; here it refuses every code by returning false.
 */
package app.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

  public static BinderCallback callback;

  public BinderStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handled = false;
      // codes above the last user transaction are left to Binder itself
      if (code > 16777215) {
          handled = super.onTransact(code, data, reply, flags);
      } else {
          // Throws if the incoming parcel lacks the matching token, which RemoteProxy.obtainParcel
          // writes for the same descriptor.
          data.enforceInterface(this.getInterfaceDescriptor());
      }
      return handled ? true : this.dispatchTransaction(code, data, reply, flags);
  }

  public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      return false;
  }
}
