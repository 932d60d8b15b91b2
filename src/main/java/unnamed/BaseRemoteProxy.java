/*
 * Wraps a binder handle as a client-side proxy. Callers get a request parcel already stamped with
 * the interface descriptor, write their arguments into it, and pass it to one of three transact
 * helpers. Every helper recycles the request parcel, so callers must not touch it afterwards. Only
 * transactAndReadReply returns a reply parcel, and the caller then owns it and must recycle it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseRemoteProxy implements IInterface {
    public final IBinder remote;
    private final String descriptor;

    protected BaseRemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public final Parcel obtainRequestParcel() {
        Parcel obtained = Parcel.obtain();
        obtained.writeInterfaceToken(descriptor);
        return obtained;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * readException rethrows here any exception the remote side wrote into the reply. On any
     * failure the reply is recycled before the exception propagates, so no parcel is left behind.
     */
    public final Parcel transactAndReadReply(int method, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(method, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /**
     * This is the same exchange as transactAndReadReply, but the reply is discarded. A checked
     * RemoteException leaves through sneakyThrow without being declared.
     */
    public final void transactAndReadVoid(int method, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(method, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * With FLAG_ONEWAY the call returns without waiting for the remote side, so no reply parcel is
     * obtained and no remote exception can be read back.
     */
    public final void transactOneway(int method, Parcel data) {
        try {
            try {
                remote.transact(method, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
