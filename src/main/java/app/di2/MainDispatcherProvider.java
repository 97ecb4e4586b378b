package app.di2;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.i1_2;

public final class MainDispatcherProvider implements dagger.internal.c_2 {

  public static final class InstanceHolder {

    public static final MainDispatcherProvider INSTANCE = new MainDispatcherProvider();
  }

  @Override
  public Object get() {
    // Reading both markers touches DispatcherModule and DispatcherName before the dispatcher is
    // read.
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.i0_2.a;
    i1_2 mainDispatcher = kotlinx.coroutines.internal.q_2.a;
    // A null main dispatcher throws NullPointerException here, not later at the injection site.
    Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable @Provides method");
    return mainDispatcher;
  }
}
