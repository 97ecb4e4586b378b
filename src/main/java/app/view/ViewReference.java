/*
 * A typed subclass of WeakReference, whose get() returns null once the view has been garbage
 * collected.
 */
package app.view;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A weak reference to a view, so that holding it (as a friendly obstruction does) never keeps the
 * view alive.
 */
public class ViewReference extends WeakReference<View> {

    public ViewReference(View view) {
        super(view);
    }
}
