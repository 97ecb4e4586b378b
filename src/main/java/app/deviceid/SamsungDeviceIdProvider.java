/*
 * Reads a device ID by binding to a fixed external service component, waiting up to five seconds
 * for its binder on a blocking queue filled by the connection callback, and unbinding afterwards.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.util.DeviceIdProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SamsungDeviceIdProvider implements DeviceIdProvider {

    @Override
    public String getDeviceId(Context context) {

        DeviceIdServiceConnection connection = new DeviceIdServiceConnection();

        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");

        // When binding fails, null is returned without unbinding; after a successful bind, the
        // finally block unbinds on every path.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Must run off the main thread: onServiceConnected is delivered there, so blocking
                // it makes the poll time out and hand back a null binder.
                return com.alipay.sdk.m.k0.a_2.a_3.a(connection.waitForBinder()).a();
            } catch (Exception exception) {
            } finally {
                context.unbindService(connection);
            }
        }

        return null;
    }

    /**
     * Single-use bridge from the binding callback to the waiting caller; a second waitForBinder()
     * call throws IllegalStateException.
     */
    public static final class DeviceIdServiceConnection implements ServiceConnection {
        public final LinkedBlockingQueue<IBinder> binderQueue;
        public boolean consumed;

        private DeviceIdServiceConnection() {
            this.consumed = false;
            this.binderQueue = new LinkedBlockingQueue<IBinder>();
        }

        public IBinder waitForBinder() throws InterruptedException {
            if (this.consumed) {
                throw new IllegalStateException();
            }

            this.consumed = true;
            return this.binderQueue.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
