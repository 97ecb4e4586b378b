package app.di2;

import com.ixtenix.felis.core.networking.util.BooleanAdapter;
import com.ixtenix.felis.core.networking.util.StringList;

import java.util.List;
import java.util.Objects;

import app.net.errors.StringListAdapter;

public final class MoshiProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    public static final MoshiProvider INSTANCE = new MoshiProvider();
  }

  /**
   * Builds a new instance on every get(), so these registrations apply only to this build.
   */
  @Override
  public Object get() {
    Objects.requireNonNull(JsonModule.INSTANCE);
    com.squareup.moshi.c0_2.a_2 builder = new com.squareup.moshi.c0_2.a_2();
    StringListAdapter stringListAdapter = new StringListAdapter();
    List<com.squareup.moshi.s_2.a_2> factories = com.squareup.moshi.c0_2.d;
    // StringList values are bound to StringListAdapter, and BooleanAdapter is added after it.
    builder.a(new com.squareup.moshi.b0_2(StringList.class, stringListAdapter));
    builder.b(new BooleanAdapter());
    return new com.squareup.moshi.c0_2(builder);
  }
}
