/*
 * Chooses and builds the selector processor that runs an ad adapter for one ad unit.
 * resolveProcessorType turns an adapter config's factory implementation into a processor type.
 * createProcessor then pairs that type with the unit's result storages: every processor gets a
 * primary storage, the header-bidding kinds also get a loader storage, and hbLoader for some units
 * also gets a pre-loader storage. The constructor sets the storages into public fields that every
 * createProcessor call reads, so units naming the same field share one storage instance. An
 * unsupported unit and type pair yields null.
 */
package app.ads.selection;

import evvivan.AdUnitResultStorage;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor;
import com.ixtenix.inventory.navidad.core.selection.processors.CommonAdSelectorProcessor;
import com.ixtenix.inventory.navidad.core.selection.processors.HbLoaderAdSelectorProcessor;
import com.ixtenix.inventory.navidad.core.selection.processors.HbRendererAdSelectorProcessor;
import com.ixtenix.inventory.navidad.core.selection.processors.PreHbLoaderAdSelectorProcessor;
import com.ixtenix.inventory.navidad.core.selection.processors.TailMediationProcessor;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

public class AdSelectorProcessorFactory {
    /**
     * Primary storages. Together with gameWallGridCommon, one of these is the third argument of
     * every processor that createProcessor builds.
     */
    public AdUnitResultStorage defaultBanner;
    public AdUnitResultStorage ttftvBanner;
    public AdUnitResultStorage ttftvInlineBanner;
    public AdUnitResultStorage adjustableBanner;
    public AdUnitResultStorage defaultInterstitial;
    public AdUnitResultStorage ttftvInterstitial;
    public AdUnitResultStorage defaultRewarded;
    public AdUnitResultStorage defaultNative;
    public AdUnitResultStorage ttftvMrec;
    public AdUnitResultStorage defaultSplash;
    public AdUnitResultStorage hotSplash;
    public AdUnitResultStorage defaultAutoNews;
    public AdUnitResultStorage defaultTalbeVio;
    public AdUnitResultStorage defaultDreamBubble;
    /**
     * Loader storages. For a given unit, the hbLoader, hbRenderer and tailMediation processors all
     * receive the same instance from this group.
     */
    public AdUnitResultStorage newsHbLoader;
    public AdUnitResultStorage bannerHbLoader;
    public AdUnitResultStorage ttftvBannerHbLoader;
    public AdUnitResultStorage ttftvInlineHbLoader;
    public AdUnitResultStorage adjustableHbLoader;
    public AdUnitResultStorage interstitialHbLoader;
    public AdUnitResultStorage ttftvInterstitialHbLoader;
    public AdUnitResultStorage rewardedHbLoader;
    public AdUnitResultStorage nativeHbLoader;
    public AdUnitResultStorage mrecHbLoader;
    public AdUnitResultStorage splashHbLoader;
    public AdUnitResultStorage hotSplashHbLoader;
    /**
     * Pre-loader storages exist only for banner, interstitial and rewarded, and
     * DEFAULT_DREAM_BUBBLE reuses the banner ones. Every other unit passes null in their place to
     * its hbLoader processor.
     */
    public AdUnitResultStorage bannerPreHbLoader;
    public AdUnitResultStorage interstitialPreHbLoader;
    public AdUnitResultStorage rewardedPreHbLoader;
    /**
     * These two fields serve only DEFAULT_GAME_WALL_GRID, as its primary storage and its loader
     * storage.
     */
    public AdUnitResultStorage gameWallGridCommon;
    public AdUnitResultStorage gameWallGridHbLoader;

    /**
     * The parameter order differs from the field order. defaultAutoNews, defaultTalbeVio and
     * dreamBubble come right after defaultInterstitial, and interstitialHbLoader precedes
     * newsHbLoader. Every storage has the same type, so callers must follow this list. A mismatch
     * compiles and swaps storages without notice.
     */
    public AdSelectorProcessorFactory(AdUnitResultStorage defaultBanner,
                                      AdUnitResultStorage ttftvBanner,
                                      AdUnitResultStorage ttftvInlineBanner,
                                      AdUnitResultStorage adjustableBanner,
                                      AdUnitResultStorage defaultInterstitial,
                                      AdUnitResultStorage defaultAutoNews,
                                      AdUnitResultStorage defaultTalbeVio,
                                      AdUnitResultStorage dreamBubble,
                                      AdUnitResultStorage ttftvInterstitial,
                                      AdUnitResultStorage defaultRewarded,
                                      AdUnitResultStorage defaultNative,
                                      AdUnitResultStorage ttftvMrec,
                                      AdUnitResultStorage defaultSplash,
                                      AdUnitResultStorage hotSplash,
                                      AdUnitResultStorage bannerHbLoader,
                                      AdUnitResultStorage ttftvBannerHbLoader,
                                      AdUnitResultStorage ttftvInlineHbLoader,
                                      AdUnitResultStorage adjustableHbLoader,
                                      AdUnitResultStorage interstitialHbLoader,
                                      AdUnitResultStorage newsHbLoader,
                                      AdUnitResultStorage ttftvInterstitialHbLoader,
                                      AdUnitResultStorage rewardedHbLoader,
                                      AdUnitResultStorage nativeHbLoader,
                                      AdUnitResultStorage mrecHbLoader,
                                      AdUnitResultStorage splashHbLoader,
                                      AdUnitResultStorage hotSplashHbLoader,
                                      AdUnitResultStorage bannerPreHbLoader,
                                      AdUnitResultStorage interstitialPreHbLoader,
                                      AdUnitResultStorage rewardedPreHbLoader,
                                      AdUnitResultStorage gameWallGridCommon,
                                      AdUnitResultStorage gameWallGridHbLoader,
                                      RtbNotificationHandler rtbCommunication
    ) {
        // Assignments follow the field order rather than the parameter order, so each line pairs a
        // field with the parameter of the same name, except defaultDreamBubble.
        this.defaultBanner = defaultBanner;
        this.ttftvBanner = ttftvBanner;
        this.ttftvInlineBanner = ttftvInlineBanner;
        this.adjustableBanner = adjustableBanner;
        this.defaultInterstitial = defaultInterstitial;
        this.ttftvInterstitial = ttftvInterstitial;
        this.defaultRewarded = defaultRewarded;
        this.defaultNative = defaultNative;
        this.ttftvMrec = ttftvMrec;
        this.defaultSplash = defaultSplash;
        this.hotSplash = hotSplash;
        this.defaultAutoNews = defaultAutoNews;
        this.defaultTalbeVio = defaultTalbeVio;
        // The parameter is named dreamBubble but the field is defaultDreamBubble. createProcessor
        // reads this field only for DEFAULT_DREAM_BUBBLE.
        this.defaultDreamBubble = dreamBubble;
        this.newsHbLoader = newsHbLoader;
        this.bannerHbLoader = bannerHbLoader;
        this.ttftvBannerHbLoader = ttftvBannerHbLoader;
        this.ttftvInlineHbLoader = ttftvInlineHbLoader;
        this.adjustableHbLoader = adjustableHbLoader;
        this.interstitialHbLoader = interstitialHbLoader;
        this.ttftvInterstitialHbLoader = ttftvInterstitialHbLoader;
        this.rewardedHbLoader = rewardedHbLoader;
        this.nativeHbLoader = nativeHbLoader;
        this.mrecHbLoader = mrecHbLoader;
        this.splashHbLoader = splashHbLoader;
        this.hotSplashHbLoader = hotSplashHbLoader;
        this.bannerPreHbLoader = bannerPreHbLoader;
        this.interstitialPreHbLoader = interstitialPreHbLoader;
        this.rewardedPreHbLoader = rewardedPreHbLoader;
        this.gameWallGridCommon = gameWallGridCommon;
        this.gameWallGridHbLoader = gameWallGridHbLoader;
    }

    /**
     * Maps the backend factory implementation of an adapter config to a processor type. For
     * example, HB_PRE_LOADER gives preHbLoader, and MEDIATION gives common unless the sdk id test
     * below matches. If convertFromBeToType returns null, the switch throws NullPointerException,
     * because Java cannot switch on a null enum.
     */
    public final AdSelectorProcessor.Types resolveProcessorType(NavidAdConfig.AdAdapterConfig adapterConfig) {
        switch (AdAdapterFactoryImpls.convertFromBeToType(adapterConfig.getFactoryImplementation())) {
            case DEFAULT:
            case MEDIATION:
            case OFFLINE:
            case HB:
            case S2S:
                // Adx adapters are always handled by the header-bidding renderer
                if (adapterConfig.getSdkId().equals("Adx")) {
                    return AdSelectorProcessor.Types.hbRenderer;
                }
                return AdSelectorProcessor.Types.common;
            // The header-bidding kinds and TM map one to one onto processor types, with no sdk id
            // check.
            case HB_LOADER:
                return AdSelectorProcessor.Types.hbLoader;
            case HB_RENDERER:
                return AdSelectorProcessor.Types.hbRenderer;
            case HB_PRE_LOADER:
                return AdSelectorProcessor.Types.preHbLoader;
            case TM:
                return AdSelectorProcessor.Types.tailMediation;
        }
        // Reached for any enum constant not listed above, which therefore falls back to the common
        // processor.
        return AdSelectorProcessor.Types.common;
    }

    /**
     * The outer switch selects storages by ad unit, and the inner switch selects the processor
     * class by type. Each call builds a new processor with the given adapter and executor. For
     * example, DEFAULT_INTERSTITIAL with hbLoader yields an HbLoaderAdSelectorProcessor over
     * defaultInterstitial, interstitialHbLoader and interstitialPreHbLoader. A null adUnit, or a
     * null processorType for a listed unit, throws NullPointerException from the switch.
     */
    public final AdSelectorProcessor createProcessor(AdSelectorProcessor.Types processorType, AdUnits adUnit, AdAdapter adapter, TaskExecutorService taskExecutor){
        switch (adUnit) {
            // Banner, interstitial, rewarded and dream bubble are the only units with a
            // preHbLoader case. Each passes its pre-loader storage to both its preHbLoader and
            // hbLoader processors.
            case DEFAULT_BANNER:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, defaultBanner, taskExecutor);
                    case hbLoader:
                        // hbLoader is the only processor built with three storages: primary,
                        // loader and pre-loader, in that order.
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, defaultBanner, bannerHbLoader, bannerPreHbLoader, taskExecutor);
                    case preHbLoader:
                        // preHbLoader takes the pre-loader storage where the other header-bidding
                        // kinds take the loader storage, never both.
                        return new PreHbLoaderAdSelectorProcessor(adapter, adUnit, defaultBanner, bannerPreHbLoader, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, defaultBanner, bannerHbLoader, taskExecutor);
                    case tailMediation:
                        // tailMediation and hbRenderer receive the same primary and loader
                        // storages and differ only in the processor class.
                        return new TailMediationProcessor(adapter, adUnit, defaultBanner, bannerHbLoader, taskExecutor);
                }
                // Each break leaves the outer switch and ends in the null return below, for any
                // type its inner switch does not list.
                break;
            case DEFAULT_INTERSTITIAL:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, defaultInterstitial, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, defaultInterstitial, interstitialHbLoader, interstitialPreHbLoader, taskExecutor);
                    case preHbLoader:
                        return new PreHbLoaderAdSelectorProcessor(adapter, adUnit, defaultInterstitial, interstitialPreHbLoader, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, defaultInterstitial, interstitialHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, defaultInterstitial, interstitialHbLoader, taskExecutor);
                }
                break;
            case DEFAULT_REWARDED:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, defaultRewarded, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, defaultRewarded, rewardedHbLoader, rewardedPreHbLoader, taskExecutor);
                    case preHbLoader:
                        return new PreHbLoaderAdSelectorProcessor(adapter, adUnit, defaultRewarded, rewardedPreHbLoader, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, defaultRewarded, rewardedHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, defaultRewarded, rewardedHbLoader, taskExecutor);
                }
                break;
            case DEFAULT_NATIVE:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, defaultNative, taskExecutor);
                    case hbLoader:
                        // Units without a pre-loader storage pass null in its place. A preHbLoader
                        // type for such a unit reaches the break and returns null.
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, defaultNative, nativeHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, defaultNative, nativeHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, defaultNative, nativeHbLoader, taskExecutor);
                }
                break;
            case DEFAULT_SPLASH:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, defaultSplash, taskExecutor);
                    case hbLoader:
                        // DEFAULT_SPLASH and HOT_SPLASH use separate storages at both levels,
                        // splashHbLoader and hotSplashHbLoader, so results stored for one are not
                        // in the other's storages.
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, defaultSplash, splashHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, defaultSplash, splashHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, defaultSplash, splashHbLoader, taskExecutor);
                }
                break;
            case HOT_SPLASH:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, hotSplash, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, hotSplash, hotSplashHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, hotSplash, hotSplashHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, hotSplash, hotSplashHbLoader, taskExecutor);
                }
                break;
            case TTFTV_BANNER:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, ttftvBanner, taskExecutor);
                    case hbLoader:
                        // TTFTV_BANNER has its own loader storage, distinct from the
                        // bannerHbLoader used by DEFAULT_BANNER.
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, ttftvBanner, ttftvBannerHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, ttftvBanner, ttftvBannerHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, ttftvBanner, ttftvBannerHbLoader, taskExecutor);
                }
                break;
            case TTFTV_INLINE_BANNER:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, ttftvInlineBanner, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, ttftvInlineBanner, ttftvInlineHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, ttftvInlineBanner, ttftvInlineHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, ttftvInlineBanner, ttftvInlineHbLoader, taskExecutor);
                }
                break;
            case TTFTV_INTERSTITIAL:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, ttftvInterstitial, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, ttftvInterstitial, ttftvInterstitialHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, ttftvInterstitial, ttftvInterstitialHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, ttftvInterstitial, ttftvInterstitialHbLoader, taskExecutor);
                }
                break;
            case TTFTV_MREC:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, ttftvMrec, taskExecutor);
                    case hbLoader:
                        // TTFTV_MREC pairs ttftvMrec with mrecHbLoader, and no other unit uses
                        // that loader storage.
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, ttftvMrec, mrecHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, ttftvMrec, mrecHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, ttftvMrec, mrecHbLoader, taskExecutor);
                }
                break;
            case ADJUSTABLE_BANNER:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, adjustableBanner, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, adjustableBanner, adjustableHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, adjustableBanner, adjustableHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, adjustableBanner, adjustableHbLoader, taskExecutor);
                }
                break;
            // Both news units share one case. Only common chooses its storage by unit:
            // DEFAULT_AUTO_NEWS gets defaultAutoNews and DEFAULT_MANUAL_NEWS gets defaultTalbeVio.
            // hbLoader, hbRenderer and tailMediation use defaultAutoNews with newsHbLoader for
            // either unit.
            case DEFAULT_AUTO_NEWS:
            case DEFAULT_MANUAL_NEWS:
                switch (processorType) {
                    case common:
                        AdUnitResultStorage adUnitResultStorage = adUnit == AdUnits.DEFAULT_AUTO_NEWS ? defaultAutoNews : defaultTalbeVio;
                        return new CommonAdSelectorProcessor(adapter, adUnit, adUnitResultStorage, taskExecutor);
                    case hbLoader:
                        // For example, DEFAULT_MANUAL_NEWS with hbLoader is built over
                        // defaultAutoNews and newsHbLoader, not defaultTalbeVio.
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, defaultAutoNews, newsHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, defaultAutoNews, newsHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, defaultAutoNews, newsHbLoader, taskExecutor);
                }
                break;
            case DEFAULT_GAME_WALL_GRID:
                switch (processorType) {
                    case common:
                        // Game wall grid uses its own pair of storages, which no other unit
                        // shares.
                        return new CommonAdSelectorProcessor(adapter, adUnit, gameWallGridCommon, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, gameWallGridCommon, gameWallGridHbLoader, null, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, gameWallGridCommon, gameWallGridHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, gameWallGridCommon, gameWallGridHbLoader, taskExecutor);
                }
                break;
            // DEFAULT_DREAM_BUBBLE has its own primary storage but reuses bannerHbLoader and
            // bannerPreHbLoader. Its loader and pre-loader storages are therefore the same
            // instances DEFAULT_BANNER receives.
            case DEFAULT_DREAM_BUBBLE:
                switch (processorType) {
                    case common:
                        return new CommonAdSelectorProcessor(adapter, adUnit, defaultDreamBubble, taskExecutor);
                    case hbLoader:
                        return new HbLoaderAdSelectorProcessor(adapter, adUnit, defaultDreamBubble, bannerHbLoader, bannerPreHbLoader, taskExecutor);
                    case preHbLoader:
                        return new PreHbLoaderAdSelectorProcessor(adapter, adUnit, defaultDreamBubble, bannerPreHbLoader, taskExecutor);
                    case hbRenderer:
                        return new HbRendererAdSelectorProcessor(adapter, adUnit, defaultDreamBubble, bannerHbLoader, taskExecutor);
                    case tailMediation:
                        return new TailMediationProcessor(adapter, adUnit, defaultDreamBubble, bannerHbLoader, taskExecutor);
                }
                break;
        }
        // Returned for an ad unit with no case here, or for a type its unit does not support.
        // Callers must handle null before using the processor.
        return null;
    }

    /**
     * Leaves all thirty-one storage fields null until they are assigned through the public fields.
     * Until then, createProcessor hands null storages to every processor it builds.
     */
    public AdSelectorProcessorFactory() {}
}
