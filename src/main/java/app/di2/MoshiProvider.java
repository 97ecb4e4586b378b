/*
 * Builds a new Moshi instance on every get call, with the app's StringList and Boolean adapters
 * registered ahead of Kotlin reflection support.
 */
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

  @Override
  public Object get() {
    Objects.requireNonNull(JsonModule.INSTANCE);
    com.squareup.moshi.Moshi.Builder builder = new com.squareup.moshi.Moshi.Builder();
    StringListAdapter stringListAdapter = new StringListAdapter();
    builder.add(StringList.class, stringListAdapter);
    builder.add(new BooleanAdapter());
    // addLast puts the reflective Kotlin factory behind the two custom adapters and Moshi's
    // built-in ones, so it only handles types that none of them match.
    builder.addLast(new com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory());
    return builder.build();
  }
}
