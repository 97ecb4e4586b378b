/*
 * Holds one mutable static int and nothing else; the private constructor prevents instances.
 */
package app.di2;

/**
 * The qualifier naming the app's dispatchers (main, default, network, storage, single). The
 * providers read initMarker so the class is loaded before a dispatcher is made.
 */
public final class DispatcherName {

    public static int initMarker;

    private DispatcherName() {
    }
}
