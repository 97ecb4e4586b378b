/*
 * Holds one mutable static int and nothing else; the private constructor prevents instances.
 */
package app.di2;

/**
 * The module of the coroutine dispatchers (see the *DispatcherProvider factories). The providers
 * read initMarker so the module class is loaded before a dispatcher is made.
 */
public final class DispatcherModule {

    public static int initMarker;

    private DispatcherModule() {
    }
}
