/*
 * A dependency-free Dagger factory; as get() keeps no state, one shared INSTANCE serves every
 * caller.
 */
package com.ixtenix.inventory.navidad.ads.dreambubble;

import dagger.internal.Factory;

/**
 * Builds the container presenter that lays out a dream bubble ad. Each get() builds a new one.
 */
public final class DreamBubbleContainerFactory implements Factory<DreamBubbleAdPresenter> {
    @Override
    public DreamBubbleAdPresenter get() {
        return new DreamBubbleAdPresenter();
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used.
     */
    public static final class InstanceHolder {
        public static final DreamBubbleContainerFactory INSTANCE = new DreamBubbleContainerFactory();
    }
}
