package androidx.media3.common.util;

import app.data.Payload;
import news.NewsCallback;
import news.PlacementListener;
import talbevio.TalbeVioButtonHandler;
import talbevio.TalbeVioManager;

/**
 * Switch-on-int task under an obfuscated name in this library package (the library itself has no
 * such class). 20 (TalbeVioButtonsPreparer.preparePlacement, on the main thread; b the
 * TalbeVioManager, c its request, d the prepared button handler): while the request is still the
 * manager's current one, the manager's placement listener is told the button is ready, which
 * rebuilds the manual news button. Kind 18 (ads.display.ActivityAdListener.showAd) is not written
 * yet.
 */
public final class e_2 implements Runnable {
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public e_2(Object b, Object c, Object d, int kind) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 20: {
                TalbeVioManager manager = (TalbeVioManager) b;
                Payload request = (Payload) c;
                TalbeVioButtonHandler handler = (TalbeVioButtonHandler) d;
                NewsCallback callback = manager.callback;
                if (manager.isCurrent(request) && callback instanceof PlacementListener) {
                    ((PlacementListener) callback).onPlacement(handler);
                }
                break;
            }
            default:
                throw new IllegalStateException("Unknown e_2 kind " + kind);
        }
    }
}
