/*
 * Runs bidding selection by collecting RTB tokens before the inherited selection and giving each
 * processor the tokens that match its bidders. When the ad config has an owner, select preloads
 * tokens at the same time for each processor whose adapter is an RtbPayloadSource. It stores the
 * tokens in generatedTokens by adapter name, runs super.select and then clears the map.
 * loadProcessor can preload again for hbLoader and preHbLoader processors. It narrows
 * generatedTokens to the adapter's bidder keys and calls processor.load with a value based on the
 * previous candidate's clearing value.
 */
package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.selection.RtbSelectorUtil
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.States
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor.Types
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import app.logging.LoggerProvider

class HBBiddingMediationBlock internal constructor(
    priority: MediationBlockType,
    config: NavidAdConfig.BlockItemConfig,
    position: Int,
    selectors: AdSelectors,
    adapters: List<AdAdapter>,
    processors: List<AdSelectorProcessor>
) : SelectionMediationBlock(priority, config, position, selectors, adapters, processors) {
    /**
     * This is passed as the timeout for every token preload, both the batch preload in select and
     * the per-processor preload in loadProcessor.
     */
    val preloadTimeout: Duration = 5.seconds
    /**
     * RtbSelectorUtil is built on the first preload, so a block that never preloads never creates
     * one.
     */
    internal val rtbSelectorUtil: RtbSelectorUtil by lazy { RtbSelectorUtil() }

    // adapter name -> generated token
    val generatedTokens: MutableMap<String, Any> = mutableMapOf()

    /**
     * Blocks the calling thread while tokens preload. The map is cleared only when super.select
     * returns normally, so tokens remain if it throws.
     */
    @Throws(InterruptedException::class)
    override fun select(
        activity: Activity,
        adConfig: AdConfig2,
        selectorControllerContext: OnceLoader,
        previousResult: MediationBlockResult?
    ): Triple<MediationBlockResult?, MediationBlockState?, AdConfig2> {

        // generate tokens
        if (adConfig.owner != null) {
            LoggerProvider.getLogger()
            runBlocking {
                preLoadProcessors(adConfig, activity)
            }
            LoggerProvider.getLogger()
        }

        // This runs after the preload, so generatedTokens is already filled for this call.
        val r = super.select(activity, adConfig, selectorControllerContext, previousResult)

        // Clearing stops tokens from one select call from reaching the next call.
        generatedTokens.clear()
        return r
    }

    @Throws(InterruptedException::class)
    override fun loadProcessor(
        processor: AdSelectorProcessor,
        adConfig: AdConfig2,
        loader: OnceLoader,
        activity: Activity
    ): States {
        // Only hbLoader and preHbLoader processors with an RtbPayloadSource adapter preload here.
        // This happens even when select skipped the batch preload because owner was null.
        if ((processor.type == Types.hbLoader && processor.adAdapter is RtbPayloadSource) ||
            (processor.type == Types.preHbLoader && processor.adAdapter is RtbPayloadSource)
        ) {
            runBlocking {
                preloadHBTokensWithTimeout(activity, processor)
            }
        }

        // True when a filter excludes the adapter for the ad unit; such processors get an empty
        // token map.
        val isFiltered = processor.adUnit.let { processor.adAdapter.resolveAdUnit(it) != null }
        val bidderTokens: Map<String, Any> = if (isFiltered) {
            mutableMapOf()
        } else {
            // A token is kept only if the adapter name it was stored under is a key of this
            // adapter's bidders map. For example, generatedTokens {A, B} with bidders {B, C} gives
            // {B}. A non-RtbPayloadSource adapter gets an empty map.
            val payloadSourceKeys = (processor.adAdapter as? RtbPayloadSource)
                ?.bidders
                ?.keys ?: emptySet()

            generatedTokens
                .filterKeys { it in payloadSourceKeys }
                .also {
                    if (it.isNotEmpty()) {
                        LoggerProvider.getLogger()
                        val tokensMessage = "[RTB] Generated tokens: ${loader.adUnits.type};${processor.adAdapter.adapterName}; ${it.entries.map { (k, v) -> "$k to ${v.toString().take(30)}..." }}}}"
                    }
                }
                .toMutableMap()
        }

        return processor.load(
            adConfig,
            loader,
            activity,
            position,
            bidderTokens,
            null,
            if (processor.type == Types.hbLoader) {
                // For hbLoader only, this is the previous candidate's clearing value times
                // adjustmentFactor, for example 2.0 × 1.1 = 2.2. It is null when there is no
                // candidate or clearing value, and always null for other processor types.
                previousCandidate?.clearingValue?.let { clearingValue ->
                    clearingValue
                        .times(adjustmentFactor)
                        .also {
                            LoggerProvider.getLogger()
                            processor.adUnit.type
                        }
                }
            } else null,
            adjustmentFactor
        )
    }

    private suspend fun preLoadProcessors(
        adConfig: AdConfig2,
        activity: Activity,
    ) {
        coroutineScope {
            // A null processor list counts as empty. All preloads start together, and awaitAll
            // waits for every one of them. Each preload catches its own exceptions, so one failure
            // does not cancel the others.
            processors.orEmpty()
                .filter { it.adAdapter is RtbPayloadSource }
                .map { processor -> async { preloadHBTokensWithTimeout(activity, processor) } }
                .awaitAll()
        }
    }

    private suspend fun preloadHBTokensWithTimeout(
        activity: Activity,
        processor: AdSelectorProcessor,
    ) {
        try {
            // The cast holds because both callers pass only processors whose adapter is an
            // RtbPayloadSource. An empty result is not stored, so any earlier entry under that
            // adapter name stays in place.
            rtbSelectorUtil.preloadHBTokensWithTimeout(
                activity = activity,
                rtbPayloadSource = processor.adAdapter as RtbPayloadSource,
                adUnit = processor.adUnit,
                timeout = preloadTimeout
            ).also { tokens ->
                if (tokens.isNotEmpty()) {
                    generatedTokens[processor.adAdapter.adapterName] = tokens
                }
            }
        } catch (e: Exception) {
            // Token generation failed; the processor loads without these tokens
        }
    }
}
