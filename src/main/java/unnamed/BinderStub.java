/*
 * Base class for a Binder service that registers itself under a descriptor and hands each
 * transaction to an overridable hook.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions that Binder handles first, and
        // they reach the hook only if Binder declines them. Lower codes must carry this stub's
        // descriptor, which enforceInterface checks before dispatch.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onCustomTransact(code, data, reply);
    }

    /**
     * The default hook declines every code, so subclasses override it for their own calls.
     */
    protected boolean onCustomTransact(int code, Parcel data, Parcel reply) {
        return false;
    }
}
