/*
 * Runnable whose int kind picks one of two precaching jobs, both ending in
 * NewsPreparer.applyStrategy(true). Kind 26 walks a proxy's pending entries and reaches each
 * manager's preparer through its current request's aux field. Kind 27 reaches the preparer
 * directly from a request payload. The target must have the type its kind casts to.
 */
package androidx.constraintlayout.helper.widget;

import java.util.List;

import app.data.Payload;
import news.DateJsonCallback;
import news.NewsGridDataProxy;
import news.NewsManager;
import news.NewsPreparer;

/**
 * Switch-on-int task under an obfuscated name in this library package (the library itself has no
 * such class), queued on the network executor. 26 (NewsPlugin.preloadNews, target a
 * NewsGridDataProxy): every news manager registered with the proxy precaches the creatives of its
 * current request as for an opened news. 27 (NewsInteractionHandler.onCompleted, target the news
 * request Payload): the shown news precaches the rest of its creatives, as its strategy does at open.
 * Kind 24 (app.ads7.NavidadAdUnit) is not written yet.
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 26: {
                NewsGridDataProxy proxy = (NewsGridDataProxy) target;
                List<DateJsonCallback> entries;
                // Only the copy is made under the proxy's lock; the strategies then run unlocked,
                // so other threads can change pendingEntries meanwhile without affecting this
                // loop.
                synchronized (proxy.pendingEntries) {
                    entries = new java.util.ArrayList<>(proxy.pendingEntries);
                }
                for (DateJsonCallback entry : entries) {
                    if (entry instanceof NewsManager) {
                        Payload request = ((NewsManager) entry).currentRequest;
                        // Managers with no current request, or whose aux is not a NewsPreparer,
                        // are skipped without error, as are entries that are not managers.
                        if (request != null && request.aux instanceof NewsPreparer) {
                            ((NewsPreparer) request.aux).applyStrategy(true);
                        }
                    }
                }
                break;
            }
            // Precondition: the target must be a Payload whose aux is a NewsPreparer; otherwise
            // the cast fails, or a null aux throws on the call.
            case 27:
                ((NewsPreparer) ((Payload) target).aux).applyStrategy(true);
                break;
            default:
                // The check happens when the task runs, not when it is built.
                throw new IllegalStateException("Unknown a_2 kind " + kind);
        }
    }
}
