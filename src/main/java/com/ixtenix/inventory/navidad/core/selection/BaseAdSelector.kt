/*
 * Abstract base for ad selectors that holds a service handle, optional ad storage and a timeout,
 * and picks which stop conditions apply to a selection context. selectStopConditions keeps only
 * the conditions that match the context and logs each match. It orders priority matches ahead of
 * the others, then reports the first one as an analytics event when sdkHandle is set.
 */
package com.ixtenix.inventory.navidad.core.selection

import evvivan.AdUnitResultStorage
import app.ad.loader.AdConfig2
import app.ads.json.AdEventJsonBuilder
import app.ads2.AdFillResult
import app.json.ServiceFactory
import app.logging.LoggerProvider
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent
import com.ixtenix.inventory.navidad.logging.LogMarkers
import java.util.concurrent.TimeUnit

abstract class BaseAdSelector(
    protected val commonConfig: TaskExecutorService,
    timeoutSeconds: Int
) : AdSelector {

    @Suppress("MemberVisibilityCanBePrivate")
    protected var sdkHandle: AppServices? = null

    var adStorage: AdUnitResultStorage? = null

    override val systemName: String get() = selectorInfo.systemName

    /**
     * The builder is made by the factory and cast only on first access, so it is built once, when
     * the first stop-condition event is sent.
     */
    private val lazyAdapterInfo = lazy { ServiceFactory.JSON_OPTIONS() as AdEventJsonBuilder }
    private val eventJsonBuilder: AdEventJsonBuilder get() = lazyAdapterInfo.value

    /**
     * For example, 30 seconds becomes 30000 milliseconds.
     */
    override val timeoutMillis: Long = TimeUnit.SECONDS.toMillis(timeoutSeconds.toLong())

    protected open fun selectStopConditions(
        selectionContext: AdConfig2,
        stopConditions: List<AdFillResult>
    ): List<AdFillResult>? {
        val selectedConditions = ArrayList<AdFillResult>()
        stopConditions.forEach { stopCondition ->
            if (stopCondition.matches(selectionContext)) {
                LoggerProvider.getLogger().info(
                    LogMarkers.getFor(selectionContext.owner.adSet),
                    "Adset stop condition ${stopCondition.name}"
                )
                // Priority conditions go to the front.
                if (stopCondition.isPriority) {
                    // Inserting at index 0 reverses priority matches among themselves: matches A
                    // (priority), B, C (priority) give [C, A, B].
                    selectedConditions.add(0, stopCondition)
                } else {
                    selectedConditions.add(stopCondition)
                }
            }
        }

        return if (selectedConditions.isNotEmpty()) {
            // Only the head of the ordered list is reported, and no event is sent if sdkHandle or
            // its analyticsService is null.
            val condition = selectedConditions[0]
            sdkHandle?.analyticsService?.onEvent(
                NavidadAdEvent(
                    selectionContext.owner.adSet,
                    selectionContext.owner.adGroup,
                    condition.name.id,
                    selectorInfo.systemName,
                    eventJsonBuilder
                )
            )
            selectedConditions
        } else {
            LoggerProvider.getLogger().info(
                LogMarkers.NAVIDAD,
                "No stop condition"
            )
            // No match yields null rather than an empty list.
            null
        }
    }
}
