/*
 * Kotlin function object that serves as a Duration callback for FullscreenRendererActivity. invoke
 * casts its argument to a Duration and passes it to showCloseButton together with a new
 * ActivityCallback2, whose id depends on kind, then returns Unit as Function1 requires.
 */
package com.ixtenix.inventory.renderer.common;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ActivityCallback implements Function1 {
    public final int kind;
    public final FullscreenRendererActivity activity;

    public ActivityCallback(FullscreenRendererActivity activity, int callbackId) {
        this.kind = callbackId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object time) {
        // Kind 0 pairs the close button with ActivityCallback2 id 4. Every other kind value, not
        // only 1, takes the default branch and uses id 5, so kind 7 behaves the same as kind 1.
        switch (kind) {
            case 0: {
                FullscreenRendererActivity activity = this.activity;
                kotlin.time.Duration duration = (kotlin.time.Duration)time;
                FullscreenRendererActivity.Companion companion = FullscreenRendererActivity.Companion;
                activity.showCloseButton(duration, (kotlin.jvm.functions.Function0) new ActivityCallback2(activity, 4));
                return Unit.INSTANCE;
            }
            default: {
                FullscreenRendererActivity activity = this.activity;
                kotlin.time.Duration duration = (kotlin.time.Duration)time;
                FullscreenRendererActivity.Companion companion = FullscreenRendererActivity.Companion;
                activity.showCloseButton(duration, (kotlin.jvm.functions.Function0) new ActivityCallback2(activity, 5));
                return Unit.INSTANCE;
            }
        }
    }
}
