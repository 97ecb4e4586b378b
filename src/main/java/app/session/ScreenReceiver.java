/*
 * Turns screen-on and screen-off broadcasts into lock-state updates on its owner; intents with any
 * other action are ignored.
 */
package app.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    public final ScreenLockState owner;

    public ScreenReceiver(ScreenLockState owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            // updateLockState must run before locked changes, because it compares the incoming
            // values with the stored ones; setting locked first would hide the change.
            this.owner.updateLockState(true, this.owner.wasLocked);
            this.owner.locked = true;
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            this.owner.updateLockState(false, this.owner.wasLocked);
            this.owner.locked = false;
        }
    }
}
