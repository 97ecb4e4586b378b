/*
 * Dagger factory whose get() takes a CoroutineDispatcher from its provider per call and returns
 * what c_2.r gives for that dispatcher, the label "dispatcher", null, the int 1 and null again.
 */
package ad.factories;

import kotlinx.coroutines.CoroutineDispatcher;

import coil.disk.c_2;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DispatcherProvider implements Factory {
    public final Provider<CoroutineDispatcher> dispatcherProvider;

    public DispatcherProvider(Provider<CoroutineDispatcher> provider) {
        this.dispatcherProvider = provider;
    }

    @Override
    public Object get() {
        CoroutineDispatcher dispatcher = this.dispatcherProvider.get();
        int marker = DispatcherModule.initMarker;
        return c_2.r(dispatcher, "dispatcher", null, 1, null);
    }
}
