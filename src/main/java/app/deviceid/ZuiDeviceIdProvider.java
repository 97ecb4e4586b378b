/*
 * Reads a device ID through OpenDeviceId by binding once to an external service and then querying
 * its remoteService on each call, returning null whenever binding failed, the service reports no
 * support, or a remote call fails.
 */
package app.deviceid;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import app.util.DeviceIdProvider;

import java.util.Objects;

import oaid.OpenDeviceId;
import oaid.OpenDeviceIdConnection;

public class ZuiDeviceIdProvider implements DeviceIdProvider {

    /**
     * True once a bind has been attempted, whether or not it succeeded.
     */
    public boolean serviceBinding = false;
    public boolean serviceSupported = false;
    public OpenDeviceId openDeviceId;

    @Override
    public String getDeviceId(Context context) {
        // Binding is attempted only on the first call; later calls reuse that context and bind
        // result, so a failed bind is not retried.
        if (!serviceBinding) {
            openDeviceId = new OpenDeviceId();
            openDeviceId.context = context;
            openDeviceId.listener = null;
            openDeviceId.connection = new OpenDeviceIdConnection(openDeviceId);
            Intent intent = new Intent();
            intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
            serviceSupported = openDeviceId.context.bindService(intent, openDeviceId.connection, Context.BIND_AUTO_CREATE);
            serviceBinding = true;
        }

        if (serviceSupported) {
            Objects.requireNonNull(openDeviceId);
            boolean supported = false;
            try {
                // A null remoteService leaves supported false, so the call returns null.
                if (openDeviceId.remoteService != null) {
                    supported = openDeviceId.remoteService.c();
                }
            } catch (RemoteException e) {
            }

            if (supported) {
                if (openDeviceId.context == null) {
                    throw new IllegalArgumentException("Context is null, must be new OpenDeviceId first");
                }

                String deviceId = null;
                try {
                    if (openDeviceId.remoteService != null) {
                        // A RemoteException here is printed and null is returned.
                        deviceId = openDeviceId.remoteService.a();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return deviceId;
            }
        }

        return null;
    }
}
