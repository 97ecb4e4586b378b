package viewability;

import android.view.View;

import org.json.JSONObject;

/**
 * Traverse and describe relevant views for viewability calculations.
 */
public interface ViewTraverser {
    JSONObject describeView(final View view);

    /**
     * Visits the children of view through callback; the flags' meaning depends on the
     * implementation.
     */
    void traverse(View view, JSONObject node, TraversalCallback callback, boolean slot, boolean useRectBounds);

    /**
     * Marker type; the implementations shown cast it to ViewVisitor before visiting.
     */
    interface TraversalCallback {}
}
