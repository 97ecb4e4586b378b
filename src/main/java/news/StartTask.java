/*
 * Runs one of two steps for a manager, chosen by type: 0 starts preparing the state's creatives,
 * and any other value tells the owner they are ready.
 */
package news;

import app.HelperUtils;
import app.data.Payload;

import java.util.Objects;

public final class StartTask implements Runnable {

    public final int type;

    public final NewsManager owner;
    public final Payload state;

    public StartTask(NewsManager owner, Payload state, int type) {
        this.type = type;
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void run() {

        switch (type) {
            case 0:
                NewsManager n = owner;
                Payload state = this.state;
                Objects.requireNonNull(n);
                // state.aux must hold the NewsPreparer. checkState throws on a second start, and
                // flushPending later posts the stored request back as type 1.
                NewsPreparer preparer = (NewsPreparer) state.aux;
                androidx.media3.exoplayer.analytics.l_2 request = new androidx.media3.exoplayer.analytics.l_2(n, state, 17);

                HelperUtils.checkState(!preparer.started, "Already started");
                preparer.started = true;
                preparer.pendingRequest = request;

                preparer.applyStrategy(false);
                break;
            default:
                owner.onCreativesReady(this.state);
        }

    }
}
