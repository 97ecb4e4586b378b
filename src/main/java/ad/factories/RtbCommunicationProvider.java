/*
 * Dagger factory without inputs: every get() builds a fresh RtbNotificationHandler, so no handler
 * is shared between calls, while InstanceHolder.instance offers one reusable factory object.
 */
package ad.factories;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler;

import dagger.internal.Factory;

public final class RtbCommunicationProvider implements Factory {
    @Override
    public Object get() {
        int rtbMarker = RtbModule.initMarker;
        int communicationMarker = RtbCommunicationModule.initMarker;
        return new RtbNotificationHandler();
    }

    public static final class InstanceHolder {
        public static final RtbCommunicationProvider instance = new RtbCommunicationProvider();
    }
}
