/*
 * Supplies Dispatchers.Main.immediate, the main-thread dispatcher that runs work in place when
 * already on the main thread instead of posting it again. get returns the dispatcher held by the
 * coroutines library rather than building one.
 */
package app.di2;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class ImmediateDispatcherProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    public static final ImmediateDispatcherProvider INSTANCE = new ImmediateDispatcherProvider();
  }

  @Override
  public Object get() {
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
    MainCoroutineDispatcher immediate = kotlinx.coroutines.Dispatchers.getMain().getImmediate();
    // A null value raises NullPointerException with this message instead of being returned.
    Objects.requireNonNull(immediate, "Cannot return null from a non-@Nullable @Provides method");
    return immediate;
  }
}
