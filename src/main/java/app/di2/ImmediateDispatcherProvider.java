package app.di2;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.i1_2;

public final class ImmediateDispatcherProvider implements dagger.internal.c_2 {

  public static final class InstanceHolder {

    public static final ImmediateDispatcherProvider INSTANCE = new ImmediateDispatcherProvider();
  }

  @Override
  public Object get() {
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.i0_2.a;
    // Returns the immediate variant of the main dispatcher, not the main dispatcher itself.
    i1_2 immediate = kotlinx.coroutines.internal.q_2.a.getImmediate();
    // A null result throws NullPointerException here, not later at the injection site.
    Objects.requireNonNull(immediate, "Cannot return null from a non-@Nullable @Provides method");
    return immediate;
  }
}
