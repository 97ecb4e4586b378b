/*
 * Dialog click handler that calls the activity's onResume directly, whichever button was pressed.
 */
package com.ixtenix.inventory.renderer.common;

import android.content.DialogInterface;

public final class ResumeClickListener implements DialogInterface.OnClickListener {
    public final FullscreenRendererActivity activity;

    public ResumeClickListener(FullscreenRendererActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FullscreenRendererActivity activity = this.activity;
        FullscreenRendererActivity.Companion companion = FullscreenRendererActivity.Companion;
        // This runs the activity's own resume code without a real lifecycle transition.
        activity.onResume();
    }
}
