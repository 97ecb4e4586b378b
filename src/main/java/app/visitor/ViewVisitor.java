/*
 * Main-thread ticker that rebuilds a JSON tree of the visible views every 200 ms. Each tick asks
 * the root traverser for a root description and lets it walk the roots. visit then adds each shown
 * view under its parent and recurses through the traverser that reached that view. The static
 * handler controls ticking: start creates it and posts the first tick, and clearing it ends the
 * chain after the current walk.
 */
package app.visitor;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viewability.RootViewTraverser;
import viewability.ViewGroupTraverser;
import viewability.ViewTraverser;

/**
 * Walks the view trees of the tracked ad views while the app is in the foreground, one walk per
 * tick, and keeps the tree of view rectangles the last walk built. The roots come from
 * {@link RootViewTraverser}; each view's children are visited through the traverser that reached it.
 */
public class ViewVisitor implements ViewTraverser.TraversalCallback {

    private static final long TICK_INTERVAL_MS = 200L;

    /**
     * The one shared visitor, which the tick runnable always walks.
     */
    public static ViewVisitor visitor = new ViewVisitor();

    /**
     * Set while ticking; the tracker removes {@link #tickRunnable} and clears it on background.
     */
    public static Handler handler;

    public static final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            visitor.walk();
            // Stopped in between: no next tick.
            if (handler != null) {
                // Each tick schedules the next only after its walk finishes, so walks never
                // overlap and the gap between them is 200 ms plus the time the walk takes.
                handler.postDelayed(this, TICK_INTERVAL_MS);
            }
        }
    };

    private final ViewTraverser rootTraverser = new RootViewTraverser(new ViewGroupTraverser());

    /**
     * The tree of the last walk: the root description with its "childViews"; null before the first.
     */
    public JSONObject lastState;

    /**
     * Starts ticking on the main thread; a second start while ticking changes nothing.
     */
    public void start() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.post(tickRunnable);
        }
    }

    void walk() {
        // The tree is built in a fresh object and stored only once the walk completes, so readers
        // of lastState see the previous whole tree until then.
        final JSONObject state = rootTraverser.describeView(null);
        // The roots are walked with check set to false, and visit passes each view's own check
        // flag on to that view's children.
        rootTraverser.traverse(null, state, this, true, false);
        lastState = state;
    }

    /**
     * Describes a visible view, adds it under its parent's description and goes on with its
     * children. Views that are not shown are left out together with their children.
     */
    public void visit(final View view, final ViewTraverser traverser, final JSONObject parentState, final boolean check) {
        if (view == null || !view.isShown()) {
            return;
        }
        final JSONObject state = traverser.describeView(view);
        try {
            // The children array is created with the first child, so a description of a view with
            // no shown children carries no childViews key.
            JSONArray children = parentState.optJSONArray("childViews");
            if (children == null) {
                children = new JSONArray();
                parentState.put("childViews", children);
            }
            children.put(state);
        } catch (final JSONException e) {
            // A failed put skips this view and its whole subtree instead of ending the walk.
            return;
        }
        traverser.traverse(view, state, this, true, check);
    }
}
