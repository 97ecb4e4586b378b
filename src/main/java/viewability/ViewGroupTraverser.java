/*
 * Walks one level of a view tree for viewability measurement. traverse hands each direct child of
 * a ViewGroup to the callback, cast to ViewVisitor, together with this traverser so the visitor
 * can recurse into the child; views that are not ViewGroups have no children and are skipped.
 * describeView turns a view into a screen rectangle JSON through ViewRectJson.
 */
package viewability;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import viewstate.ViewRectJson;

import app.visitor.ViewVisitor;

/**
 * The default view traverser that visits the children of a view group,
 * optionally ordered by their z values. A view is described by its
 * on-screen location (locationOnScreen()) and its size.
 */
public class ViewGroupTraverser implements ViewTraverser {

    /**
     * Scratch buffer reused by every describeView call instead of allocating a new array; index 0
     * receives x and index 1 receives y.
     */
    public final int[] screenLocation = new int[2];

    @Override
    public void traverse(final View view, final JSONObject infoView, final TraversalCallback callback, final boolean sortByZ, final boolean check) {
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup group = (ViewGroup) view;

        // Children are grouped by exact getZ value and the groups are visited in ascending Z, with
        // children of equal Z kept in child-index order; for example Z values 4, 0, 4 visit child
        // 1 first, then children 0 and 2.
        if (sortByZ) {
            // Group views by zIndex
            final HashMap<Float, List<View>> viewsByZIndex = new HashMap<Float, List<View>>();
            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);
                final float zIndex = child.getZ();
                List<View> viewsWithSameZIndex = viewsByZIndex.get(zIndex);
                if (viewsWithSameZIndex == null) {
                    viewsWithSameZIndex = new ArrayList<View>();
                    viewsByZIndex.put(zIndex, viewsWithSameZIndex);
                }

                viewsWithSameZIndex.add(child);
            }

            // Sort z-Indices
            final List<Float> zIndices = new ArrayList<Float>(viewsByZIndex.keySet());
            Collections.sort(zIndices);

            // Visit views by sorted z-Indices
            for (final float zIndex : zIndices) {
                final List<View> viewsWithSameZIndex = viewsByZIndex.get(zIndex);
                for (final View child : viewsWithSameZIndex) {
                    ((ViewVisitor) callback).visit(child, this, infoView, check);
                }
            }
        } else {
            // Just call the visit directly, we don't need sort.
            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);
                ((ViewVisitor) callback).visit(child, this, infoView, check);
            }
        }
    }

    @Override
    public JSONObject describeView(final View view) {
        JSONObject infoView = null;
        // A null view is described as an empty rectangle at 0,0.
        if (view == null) {
            infoView = ViewRectJson.create(0,0,0,0);
        } else {
            final int w = view.getWidth();
            final int h = view.getHeight();
            // The position is in screen coordinates rather than relative to the parent, while
            // width and height are the view's laid-out size.
            view.getLocationOnScreen(screenLocation);
            final int x = screenLocation[0];
            final int y = screenLocation[1];

            infoView = ViewRectJson.create(x,y,w,h);
        }

        return infoView;
    }
}
