/*
 * Dagger factory whose get returns the shared FelisAntiAddiction.INSTANCE object on every call,
 * after first reading a static field of AdStorageTags.
 */
package app.di2;

import com.ixtenix.felis.aas.FelisAntiAddiction;

public final class AntiAddictionProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    /**
     * One shared factory instance; the factory holds no state.
     */
    public static final AntiAddictionProvider INSTANCE = new AntiAddictionProvider();
  }

  @Override
  public Object get() {
    int tagsMarker = AdStorageTags.initMarker;
    FelisAntiAddiction felisAntiAddiction = FelisAntiAddiction.INSTANCE;
    return felisAntiAddiction;
  }
}
