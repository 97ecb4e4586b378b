/*
 * Supplies the coroutines library's Dispatchers.Main for main-thread work. Unlike
 * ImmediateDispatcherProvider, it does not use the immediate variant, so work sent from the main
 * thread is still dispatched rather than run in place.
 */
package app.di2;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class MainDispatcherProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    public static final MainDispatcherProvider INSTANCE = new MainDispatcherProvider();
  }

  @Override
  public Object get() {
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
    MainCoroutineDispatcher mainDispatcher = kotlinx.coroutines.Dispatchers.getMain();
    // A null value raises NullPointerException with this message instead of being returned.
    Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable @Provides method");
    return mainDispatcher;
  }
}
