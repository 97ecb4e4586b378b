/*
 * Runs a block's processors in list order to pick an ad candidate during one selection pass. For
 * each processor, a gate decides whether it may load, based on adapter readiness, processor type,
 * whether a candidate is already held and the previous block's result; rejected processors are
 * cleaned up. A loaded processor's adapter request can replace the config that later processors
 * and the caller receive. The loaded processor then either renders or becomes the selected
 * candidate. select resets hasSelected and previousCandidate at the start of each call, so an
 * instance holds state for one pass at a time.
 */
package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.*
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import app.logging.LoggerProvider

open class SelectionMediationBlock(
    override val type: MediationBlockType,
    config: NavidAdConfig.BlockItemConfig,
    override val priority: Int,
    selectors: AdSelectors,
    override val adapters: List<AdAdapter>,
    val processors: List<AdSelectorProcessor>?
) : MediationBlock {
    /**
     * Falls back to "unknown" when the config has no id.
     */
    override val name: String = config.id ?: "unknown"

    /**
     * Scales the previous block's clearing value in the price gate for common processors; when
     * unset, 1.0 leaves the floor unchanged.
     */
    protected val adjustmentFactor: Double = config.adjustmentFactor ?: 1.0

    /**
     * Set once a processor in the current call becomes the candidate; from then on, not-ready
     * common and hbRenderer processors are skipped.
     */
    private var hasSelected = false
    private var selectedCandidate: MediationBlockResult? = null
    /**
     * Protected so subclasses can read the previous block's result during a pass.
     */
    protected var previousCandidate: MediationBlockResult? = null

    @Throws(InterruptedException::class)
    override fun select(
        activity: Activity,
        selectionContext: AdConfig2,
        selectorControllerContext: OnceLoader,
        previous: MediationBlockResult?
    ): Triple<MediationBlockResult?, MediationBlockState?, AdConfig2> {
        // With no processors, nothing is reset and the input context is returned unchanged with
        // NOT_STARTED.
        if (processors.isNullOrEmpty()) return Triple(null, MediationBlockState.NOT_STARTED, selectionContext)

        // Replaced by each loaded adapter's listener request, so later processors load with the
        // newest config.
        var adLoaderConfig = selectionContext
        hasSelected = false
        previousCandidate = previous

        processors?.forEachIndexed { _, processor ->
            val canBeLoaded = if (!processor.adAdapter.isReady()) {
                when (processor.type) {
                    // Tail mediation loads unless the previous block's most valuable processor was
                    // also tail mediation; a null previous result allows it.
                    AdSelectorProcessor.Types.tailMediation -> (previousCandidate?.mostValuableProcessor?.type != AdSelectorProcessor.Types.tailMediation).also {
                        LoggerProvider.getLogger()
                        processor.config.type
                    }

                    AdSelectorProcessor.Types.common -> {
                        if (hasSelected) {
                            LoggerProvider.getLogger()
                            processor.config.type
                            processor.adAdapter.adapterName
                            false
                        } else {
                            // Example: maxPrice 1.2 against a previous clearing value of 1.0 with
                            // factor 1.1 gives a floor of 1.1, so the processor loads; a null
                            // price or previous value counts as 0.0, so with no previous result
                            // the check always passes.
                            val can =
                                (processor.adAdapter.maxPrice ?: 0.0) >= (previousCandidate?.clearingValue
                                    ?: 0.0) * adjustmentFactor
                            LoggerProvider.getLogger()
                            processor.config.type
                            processor.adAdapter.adapterName
                            can
                        }
                    }

                    // hbRenderer processors load without a price check until a candidate is held.
                    AdSelectorProcessor.Types.hbRenderer -> {
                        if (hasSelected) {
                            LoggerProvider.getLogger()
                            processor.config.type
                            processor.adAdapter.adapterName
                            false
                        } else {
                            true
                        }
                    }

                    else -> true
                }
            } else {
                LoggerProvider.getLogger()
                processor.config.type
                true
            }

            // A rejected processor releases its resources and is never loaded in this pass.
            if (!canBeLoaded) {
                processor.cleanUp()
                return@forEachIndexed
            }

            // Goes through the open hook so that subclasses can change how a processor is loaded.
            val state = loadProcessor(
                processor,
                adLoaderConfig,
                selectorControllerContext,
                activity
            )

            processor.adAdapter.listener?.request?.let { adLoaderConfig = it }

            LoggerProvider.getLogger()
            processor.adAdapter.adapterName

            // Only a loaded state has further effect; other states leave the processor as it is.
            if (state == AdSelectorProcessor.States.loaded) {
                when (processor.type) {
                    // HB loader types only report their price here and never become the candidate.
                    AdSelectorProcessor.Types.preHbLoader, AdSelectorProcessor.Types.hbLoader -> {
                        LoggerProvider.getLogger()
                        processor.config.type
                        processor.adAdapter.maxPrice
                    }

                    else -> {
                        if (processor.type == AdSelectorProcessor.Types.tailMediation) {
                            LoggerProvider.getLogger()
                            processor.config.type
                            processor.adAdapter.maxPrice
                        }
                        // An adapter that is ready after loading is rendered at once; otherwise
                        // the processor becomes the candidate with its adapter's maxPrice,
                        // replacing any earlier one.
                        if (processor.adAdapter.isReady()) {
                            LoggerProvider.getLogger()
                            processor.config.type
                            processor.render()
                        } else {
                            LoggerProvider.getLogger()
                            processor.config.type
                            processor.adAdapter.adapterName
                            hasSelected = true
                            selectedCandidate = MediationBlockResult(
                                processor,
                                processor.adAdapter?.maxPrice
                            )
                        }
                    }
                }
            }
        }
        // Returns SUCCESS with the candidate if any processor was selected in this call, and
        // FAILED otherwise; both return the latest config.
        return if (hasSelected) {
            Triple(
                selectedCandidate,
                MediationBlockState.SUCCESS,
                adLoaderConfig
            )
        } else {
            Triple(
                null,
                MediationBlockState.FAILED,
                adLoaderConfig
            )
        }
    }

    /**
     * Passes the block's priority and null for the four remaining arguments; subclasses can
     * override this to supply them.
     */
    @Throws(InterruptedException::class)
    open fun loadProcessor(
        processor: AdSelectorProcessor,
        selectionContext: AdConfig2,
        selectorControllerContext: OnceLoader,
        activity: Activity
    ): AdSelectorProcessor.States {
        return processor.load(
            selectionContext,
            selectorControllerContext,
            activity,
            priority,
            null,
            null,
            null,
            null
        )
    }
}
