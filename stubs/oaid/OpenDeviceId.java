// Stand-in for the ZUI (Lenovo) OpenDeviceId library that binds com.zui.deviceidservice (a vendor
// device-ID service; no registry serves it). Only the members the app uses. The vendor service is not
// rebuilt: a binder from another process is not read (not supported, no ID).
package oaid;

import android.content.Context;
import android.os.RemoteException;

public class OpenDeviceId {

    /** The device-ID service's interface as the library calls it. */
    public interface RemoteService {
        /** The device ID (OAID); null when there is none. */
        String a() throws RemoteException;

        /** Whether the device supports device IDs. */
        boolean c() throws RemoteException;
    }

    public Context context;
    /** The caller's bind callback; the app passes none. */
    public Object listener;
    public OpenDeviceIdConnection connection;
    /** Set by the connection once the service is bound; null before. */
    public RemoteService remoteService;
}
