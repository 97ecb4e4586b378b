/*
 * Carries only the id given to the constructor, public and final, with no other state or
 * behaviour.
 */
package app.common;

/**
 * The clock of the OM session state trackers (AudioStateTracker, ViewabilityTracker); each is made
 * with the id of its owner. The trackers read the current time as a new Date.
 */
public class ObjectPool {

    public final int id;

    public ObjectPool(int id) {
        this.id = id;
    }
}
