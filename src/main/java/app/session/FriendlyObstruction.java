/*
 * Records a view declared as a friendly obstruction, together with its purpose and an optional
 * description.
 */
package app.session;

import android.view.View;

import androidx.annotation.Nullable;

import app.view.ViewReference;

import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose;

public class FriendlyObstruction {

    public final ViewReference trackedView;
    public final FriendlyObstructionPurpose purpose;
    public final String description;
    public final String className;

    public FriendlyObstruction(View view, FriendlyObstructionPurpose purpose, @Nullable String description) {
        // The view is kept inside a ViewReference, and its class name is read once at
        // construction.
        this.trackedView = new ViewReference(view);
        // getCanonicalName returns null for anonymous and local classes, so className can be null.
        this.className = view.getClass().getCanonicalName();
        this.purpose = purpose;
        this.description = description;
    }
}
