package viewability;

import android.view.View;
import android.view.ViewParent;

import com.iab.omid.library.outfit7.adsession.DeviceCategory;
import com.iab.omid.library.outfit7.adsession.OutputDeviceStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionRegistry;
import app.util.AppHelper;

import common.CoroutineUtils;

import app.adsession.TrackedView;

import viewstate.OutputDeviceState;
import viewstate.ViewRectJson;

import app.visitor.ViewVisitor;

/**
 * Traverser that visits the root views of the currently tracked views instead of the given view.
 *
 * The behavior:
 * - Fetches all tracked views from SessionRegistry.
 * - Skips views that are not visible on screen:
 *   - not attached to window
 *   - not shown (View.isShown == false)
 *   - some view in the parent chain has alpha == 0
 * - Deduplicates the roots and visits them ordered by Z.
 *
 * All descendant traversal is delegated to the underlying {@link ViewTraverser}.
 */
public class RootViewTraverser implements ViewTraverser {
    public final ViewTraverser delegate;

    public RootViewTraverser(final ViewTraverser delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject describeView(final View view) {
        JSONObject infoView;

        // The given view is ignored: the result is always a zero rect plus the output device flag.
        infoView = ViewRectJson.create(0, 0, 0, 0);

        OutputDeviceStatus outputDeviceStatus = OutputDeviceState.status;
        // The detected output device status only counts on CTV. Elsewhere it is treated as
        // UNKNOWN, so noOutputDevice is false.
        if (AppHelper.Companion.getDeviceCategory() != DeviceCategory.CTV) {
            outputDeviceStatus = OutputDeviceStatus.UNKNOWN;
        }

        final boolean noOutputDevice;
        switch (outputDeviceStatus) {
            case NOT_DETECTED:
                noOutputDevice = true;
                break;
            default:
                noOutputDevice = false;
                break;
        }

        // If the put fails, the zero rect is still returned without the flag.
        try {
            infoView.put("noOutputDevice", noOutputDevice);
        } catch (final JSONException e) {
            final int ignored = CoroutineUtils.level;
        }
        return infoView;
    }

    @Override
    public void traverse(final View view,
                                     final JSONObject infoView,
                                     final TraversalCallback callback,
                                     final boolean allowSlotBounds,
                                     final boolean check) {
        // Instead of traversing the provided root,
        // we traverse only the roots of tracked views.
        final ArrayList<View> roots = new ArrayList<>();

        // With no registry there are no roots, and the callback is never called.
        final SessionRegistry registry = SessionRegistry.INSTANCE;
        if (registry != null) {
            final Collection<TrackedView> sessions = registry.getActiveSessions();
            // Roots are deduplicated by reference identity, not equals(). The capacity is sized
            // from the session count so the map rarely grows.
            final IdentityHashMap<View, View> seen =
                new IdentityHashMap<>(sessions.size() * 2 + 3);
            for (final TrackedView session : sessions) {
                final View anchor = session.getView();
                if (anchor == null) {
                    continue;
                }

                // Filter out views that can't be visible on screen.
                if (!anchor.isAttachedToWindow() || !anchor.isShown()) {
                    continue;
                }

                // Walk the parent chain; a fully transparent view hides everything below it.
                boolean transparent = false;
                View current = anchor;
                // The walk stops at the first parent that is not a View, such as the window's root
                // parent.
                while (current != null) {
                    if (current.getAlpha() == 0f) {
                        transparent = true;
                        break;
                    }
                    final ViewParent parent = current.getParent();
                    current = (parent instanceof View) ? (View) parent : null;
                }
                if (transparent) {
                    continue;
                }

                // Several tracked views in one window share a root, and that root is visited once.
                final View root = anchor.getRootView();
                if (root == null) {
                    continue;
                }
                if (seen.containsKey(root)) {
                    continue;
                }
                seen.put(root, root);

                // Insert roots sorted by Z ascending
                final float z = root.getZ();
                // Steps back only past strictly greater Z, so roots with equal Z keep their
                // registration order. Example: Z 1, 0, 1 gives order 0, 1, 1 with the two 1s
                // unchanged.
                int i = roots.size();
                while (i > 0 && roots.get(i - 1).getZ() > z) {
                    i--;
                }
                roots.add(i, root);
            }
        }

        // Roots are visited with the delegate, so descendants are traversed by it rather than by
        // this class.
        for (final View root : roots) {
            ((ViewVisitor) callback).visit(root, delegate, infoView, check);
        }
    }
}
