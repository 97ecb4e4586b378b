/*
 * Orders ad unit results so that expired ones come last and ties in readiness fall back to the
 * base ordering. When exactly one adapter is ready, stateRank decides: online it judges the ready
 * adapter's result, offline the other one.
 */
package ads.selection

import evvivan.AdUnitResult
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import adsorting.AdResultComparator

class AdUnitResultComparator(
    private val connectivityObserver: ConnectivityObserver,
) : AdResultComparator() {
    override fun compare(
        first: AdUnitResult,
        second: AdUnitResult,
    ): Int {
        val s1State = first.state
        val s2State = second.state

        return when {
            // an expired result ranks after a result in any other state
            s1State != s2State && s1State == AdUnitResultStates.EXPIRED -> 1
            s1State != s2State && s2State == AdUnitResultStates.EXPIRED -> -1
            first.adapter.isReady() == second.adapter.isReady() -> {
                // both AdAdapters are ready or both are not ready
                super.compare(first, second)
            }
            // Example: online, first ready and DISPLAYED, second not ready gives
            // stateRank(DISPLAYED, true) = -1, so first sorts ahead.
            connectivityObserver.isConnected && first.adapter.isReady() -> stateRank(first.state, true)
            connectivityObserver.isConnected && second.adapter.isReady() -> stateRank(second.state, false)
            !connectivityObserver.isConnected && !first.adapter.isReady() -> stateRank(first.state, true)
            !connectivityObserver.isConnected && !second.adapter.isReady() -> stateRank(second.state, false)
            else -> {
                super.compare(first, second)
            }
        }
    }

    /**
     * Returns -1 to put the judged result first. With posPriority true the state belongs to first,
     * with false to second; either way the judged result leads only when it is DISPLAYED or
     * ENDING.
     */
    fun stateRank(
        state: AdUnitResultStates,
        posPriority: Boolean,
    ): Int =
        if (
            if (posPriority) {
                (state == AdUnitResultStates.DISPLAYED || state == AdUnitResultStates.ENDING)
            } else {
                !(state == AdUnitResultStates.DISPLAYED || state == AdUnitResultStates.ENDING)
            }
        ) {
            -1
        } else {
            1
        }
}
