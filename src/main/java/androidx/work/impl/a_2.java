package androidx.work.impl;

import ads.mediation.AdAdapterBase;

/**
 * Runnable under an obfuscated name in this library package (the library itself has no such
 * class): one action chosen by code. 2 is queued by AdAdapterBase.scheduleLoad once an adapter's
 * ad has loaded: it records the adapter's ready state and reports the load to the adapter's event
 * dispatcher. The second argument is unused by action 2.
 */
public final class a_2 implements Runnable {
    private final Object owner;
    private final Object extra;
    private final boolean flag;
    private final int action;

    public a_2(Object owner, Object extra, boolean flag, int action) {
        this.owner = owner;
        this.extra = extra;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 2: {
                AdAdapterBase adapter = (AdAdapterBase) owner;
                adapter.setLoading(flag);
                adapter.getAdData().onAdFinished(adapter);
                return;
            }
            default:
                return;
        }
    }
}
