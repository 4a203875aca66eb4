/*
 * Binder client for a remote service that returns a device identifier string. asInterface wraps an
 * IBinder and returns the in-process implementation when one is registered under the descriptor.
 * Otherwise it returns a Proxy that sends getDeviceId calls across the binder.
 */
package vendor.sdk.core.ids.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {

    abstract class Stub extends Binder implements DeviceIdService {
        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls can skip parcel
            // marshalling.
            IInterface iin = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if ((iin != null) && (iin instanceof DeviceIdService)) {
                return (DeviceIdService) iin;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements DeviceIdService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the service side checks, or the
                    // transaction is rejected.
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Code 1 selects getDeviceId, and flag 0 makes the call synchronous so _reply
                    // is filled on return.
                    remote.transact(0x00000001, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote, before the string is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String getDeviceId() throws RemoteException;
}
