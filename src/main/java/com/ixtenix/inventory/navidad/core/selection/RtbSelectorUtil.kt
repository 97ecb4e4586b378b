/*
 * Gathers RTB signals in two ways: from one source bounded by a timeout, or from every
 * signal-providing adapter of a list in turn. Results map adapter names to the signals they
 * returned, so a missing key means the adapter gave none or was skipped.
 */
package com.ixtenix.inventory.navidad.core.selection

import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Collects the header-bidding tokens of a selection: each adapter that provides RTB signals gives
 * its signals, stored under the adapter's name.
 */
class RtbSelectorUtil {

    /**
     * The signals of one RTB adapter, or an empty map when it gives none within [timeout] or is
     * no signal provider.
     */
    suspend fun preloadHBTokensWithTimeout(
        activity: Activity,
        rtbPayloadSource: RtbPayloadSource,
        adUnit: AdUnits?,
        timeout: Duration,
    ): Map<String, Any> =
        withTimeoutOrNull(timeout) {
            (rtbPayloadSource as? RtbSignalProvider)?.collectSignals(activity)
        } ?: emptyMap()

    /** [collectTokens] under the name the preloading blocks use. */
    suspend fun generateTokens(
        activity: Activity,
        processor: AdSelectorProcessor,
        adapters: List<AdAdapter>,
        tokens: Map<String, Any>,
    ): Map<String, Any>? = collectTokens(activity, processor, adapters, tokens)

    /**
     * The signals of every signal-providing adapter that has no tokens in [tokens] yet, keyed by
     * adapter name; adapters giving no signals are left out.
     */
    suspend fun collectTokens(
        activity: Activity,
        hbProcessor: AdSelectorProcessor,
        adapters: List<AdAdapter>,
        tokens: Map<String, Any>,
    ): Map<String, Any>? {
        // Each call starts a fresh map. The passed tokens are read but never changed or merged in,
        // so the result holds only the adapters collected now.
        val collected = HashMap<String, Any>()
        // Adapters are visited one after another in list order with no timeout, so one slow
        // collectSignals delays every adapter after it.
        for (adapter in adapters) {
            if (adapter !is RtbSignalProvider) continue
            val name = adapter.getAdapterName()
            // For example, tokens holding A and adapters A and B give a result with B alone.
            if (tokens.containsKey(name)) continue
            val signals = adapter.collectSignals(activity)
            // When two adapters share a name, the result keeps the later one's non-empty signals.
            if (signals.isNotEmpty()) collected[name] = signals
        }
        return collected
    }
}
