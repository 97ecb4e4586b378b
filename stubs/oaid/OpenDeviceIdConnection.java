// Stand-in for the service connection of the ZUI (Lenovo) OpenDeviceId library (a vendor device-ID
// service; no registry serves it). Only the members the app uses. The vendor service is not rebuilt:
// a binder from another process is not read; its interface answers "not supported" and no ID.
package oaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class OpenDeviceIdConnection implements ServiceConnection {

    private final OpenDeviceId openDeviceId;

    public OpenDeviceIdConnection(OpenDeviceId openDeviceId) {
        this.openDeviceId = openDeviceId;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A service in this process hands over its own interface (as AIDL's asInterface finds it).
        if (service instanceof OpenDeviceId.RemoteService) {
            openDeviceId.remoteService = (OpenDeviceId.RemoteService) service;
            return;
        }
        // AIDL's asInterface would wrap a binder from another process in a proxy that forwards
        // calls to the service; this stub instead answers with a null ID and no support.
        openDeviceId.remoteService = new OpenDeviceId.RemoteService() {
            @Override
            public String a() {
                return null;
            }

            @Override
            public boolean c() {
                return false;
            }
        };
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        openDeviceId.remoteService = null;
    }
}
