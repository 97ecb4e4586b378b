/*
 * Builds an RtbStorageRegistry through Dagger's Factory interface. The constructor stores
 * twenty-one providers: eighteen of AdUnitResultStorage, and one each for the RTB notification
 * handler, the AdapterProvider and a PropertyChangeSupport. Each get() call resolves every
 * provider in field order and passes the results to a new registry in that same order. Nothing is
 * cached in this class, so whether two registries share storages depends only on what the
 * providers return.
 */
package app.ads.selection;

import evvivan.AdUnitResultStorage;
import ads.mediation.AdapterProvider;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler;
import dagger.internal.Factory;
import java.beans.PropertyChangeSupport;
import javax.inject.Provider;

public final class AdComponentFactory implements Factory {
  /**
   * The first fifteen storage providers are named after ad units. The last three, with HbLoader in
   * their names, serve the banner, ttftv banner and adjustable loaders. All eighteen share one
   * type, so only their position tells them apart when they are passed on.
   */
  public final Provider<AdUnitResultStorage> defaultBannerSource;

  public final Provider<AdUnitResultStorage> ttftvBannerSource;

  public final Provider<AdUnitResultStorage> adjustableBannerSource;

  public final Provider<AdUnitResultStorage> ttftvInlineBannerSource;

  public final Provider<AdUnitResultStorage> defaultInterstitialSource;

  public final Provider<AdUnitResultStorage> defaultAutoNewsSource;

  public final Provider<AdUnitResultStorage> defaultTalbeVioSource;

  public final Provider<AdUnitResultStorage> dreamBubbleSource;

  public final Provider<AdUnitResultStorage> ttftvInterstitialSource;

  public final Provider<AdUnitResultStorage> defaultRewardedSource;

  public final Provider<AdUnitResultStorage> defaultNativeSource;

  public final Provider<AdUnitResultStorage> ttftvMrecSource;

  public final Provider<AdUnitResultStorage> defaultSplashSource;

  public final Provider<AdUnitResultStorage> hotSplashSource;

  public final Provider<AdUnitResultStorage> gameWallGridSource;

  public final Provider<AdUnitResultStorage> bannerHbLoaderSource;

  public final Provider<AdUnitResultStorage> ttftvBannerHbLoaderSource;

  public final Provider<AdUnitResultStorage> adjustableHbLoaderSource;

  /**
   * The three non-storage providers come last in the fields, in the constructor and in the
   * registry call. get() resolves them after all storages.
   */
  public final Provider<RtbNotificationHandler> rtbCommunicationProvider;

  public final Provider<AdapterProvider> stateProvider;

  public final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

  /**
   * Returns Object because Factory is used without a type argument, so callers receive an
   * RtbStorageRegistry they must cast. Each call builds a new registry.
   */
  @Override
  public Object get() {
    // Every provider is asked once per call, top to bottom, before the registry is built. If any
    // get() throws, the exception leaves this method and no registry is created.
    AdUnitResultStorage defaultBannerSource = this.defaultBannerSource.get();
    AdUnitResultStorage ttftvBannerSource = this.ttftvBannerSource.get();
    AdUnitResultStorage adjustableBannerSource = this.adjustableBannerSource.get();
    AdUnitResultStorage ttftvInlineBannerSource = this.ttftvInlineBannerSource.get();
    AdUnitResultStorage defaultInterstitialSource = this.defaultInterstitialSource.get();
    AdUnitResultStorage defaultAutoNewsSource = this.defaultAutoNewsSource.get();
    AdUnitResultStorage defaultTalbeVioSource = this.defaultTalbeVioSource.get();
    AdUnitResultStorage dreamBubbleSource = this.dreamBubbleSource.get();
    AdUnitResultStorage ttftvInterstitialSource = this.ttftvInterstitialSource.get();
    AdUnitResultStorage defaultRewardedSource = this.defaultRewardedSource.get();
    AdUnitResultStorage defaultNativeSource = this.defaultNativeSource.get();
    AdUnitResultStorage ttftvMrecSource = this.ttftvMrecSource.get();
    AdUnitResultStorage defaultSplashSource = this.defaultSplashSource.get();
    AdUnitResultStorage hotSplashSource = this.hotSplashSource.get();
    AdUnitResultStorage gameWallGridSource = this.gameWallGridSource.get();
    AdUnitResultStorage bannerHbLoaderSource = this.bannerHbLoaderSource.get();
    AdUnitResultStorage ttftvBannerHbLoaderSource = this.ttftvBannerHbLoaderSource.get();
    AdUnitResultStorage adjustableHbLoaderSource = this.adjustableHbLoaderSource.get();
    RtbNotificationHandler rtbCommunication = this.rtbCommunicationProvider.get();
    AdapterProvider state = this.stateProvider.get();
    PropertyChangeSupport propertyChangeSupport = this.propertyChangeSupportProvider.get();
    // Arguments are positional and eighteen of them have the same type, so swapping two storage
    // locals still compiles. The order here mirrors this class's own field and constructor order.
    return new RtbStorageRegistry(defaultBannerSource, ttftvBannerSource, adjustableBannerSource, ttftvInlineBannerSource, defaultInterstitialSource, defaultAutoNewsSource, defaultTalbeVioSource, dreamBubbleSource, ttftvInterstitialSource, defaultRewardedSource, defaultNativeSource, ttftvMrecSource, defaultSplashSource, hotSplashSource, gameWallGridSource, bannerHbLoaderSource, ttftvBannerHbLoaderSource, adjustableHbLoaderSource, rtbCommunication, state, propertyChangeSupport);
  }

  /**
   * Stores the providers without resolving them or checking them for null. A null provider shows
   * up as a NullPointerException only when get() reaches it, after the earlier providers have
   * already been resolved.
   */
  public AdComponentFactory(Provider<AdUnitResultStorage> defaultBannerSource,
      Provider<AdUnitResultStorage> ttftvBannerSource,
      Provider<AdUnitResultStorage> adjustableBannerSource,
      Provider<AdUnitResultStorage> ttftvInlineBannerSource,
      Provider<AdUnitResultStorage> defaultInterstitialSource,
      Provider<AdUnitResultStorage> defaultAutoNewsSource,
      Provider<AdUnitResultStorage> defaultTalbeVioSource,
      Provider<AdUnitResultStorage> dreamBubbleSource,
      Provider<AdUnitResultStorage> ttftvInterstitialSource,
      Provider<AdUnitResultStorage> defaultRewardedSource,
      Provider<AdUnitResultStorage> defaultNativeSource,
      Provider<AdUnitResultStorage> ttftvMrecSource,
      Provider<AdUnitResultStorage> defaultSplashSource,
      Provider<AdUnitResultStorage> hotSplashSource,
      Provider<AdUnitResultStorage> gameWallGridSource,
      Provider<AdUnitResultStorage> bannerHbLoaderSource,
      Provider<AdUnitResultStorage> ttftvBannerHbLoaderSource,
      Provider<AdUnitResultStorage> adjustableHbLoaderSource,
      Provider<RtbNotificationHandler> rtbCommunicationProvider,
      Provider<AdapterProvider> stateProvider,
      Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
    this.defaultBannerSource = defaultBannerSource;
    this.ttftvBannerSource = ttftvBannerSource;
    this.adjustableBannerSource = adjustableBannerSource;
    this.ttftvInlineBannerSource = ttftvInlineBannerSource;
    this.defaultInterstitialSource = defaultInterstitialSource;
    this.defaultAutoNewsSource = defaultAutoNewsSource;
    this.defaultTalbeVioSource = defaultTalbeVioSource;
    this.dreamBubbleSource = dreamBubbleSource;
    this.ttftvInterstitialSource = ttftvInterstitialSource;
    this.defaultRewardedSource = defaultRewardedSource;
    this.defaultNativeSource = defaultNativeSource;
    this.ttftvMrecSource = ttftvMrecSource;
    this.defaultSplashSource = defaultSplashSource;
    this.hotSplashSource = hotSplashSource;
    this.gameWallGridSource = gameWallGridSource;
    this.bannerHbLoaderSource = bannerHbLoaderSource;
    this.ttftvBannerHbLoaderSource = ttftvBannerHbLoaderSource;
    this.adjustableHbLoaderSource = adjustableHbLoaderSource;
    this.rtbCommunicationProvider = rtbCommunicationProvider;
    this.stateProvider = stateProvider;
    this.propertyChangeSupportProvider = propertyChangeSupportProvider;
  }
}
