package news

import android.content.Context
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.compat.CompatExecutors
import com.ixtenix.felis.core.util.PackageUtils
import app.data.Payload
import analytics.events.PromoEvent
import java.io.File
import java.util.Date
import logging.LoggerHolder
import talbevio.TalbeVioContext
import talbevio.TalbeVioData
import org.json.JSONObject
import org.slf4j.MarkerFactory
import app.util.AppHelper

/**
 * Base promo manager.
 */
abstract class NewsManager() : DateJsonCallback {

    lateinit var filePath: String
    lateinit var context: Context

    lateinit var holder: NewsDataParser
    lateinit var listener: NewsEventReporter
    lateinit var config: NewsGridDataProxy

    @JvmField
    var pendingManagers: Payload? = null
    @JvmField
    var ready: Boolean = false
    @JvmField
    var currentRequest: Payload? = null

    @JvmField
    var callback: NewsCallback? = null

    abstract fun parseConfig(jsonObject: JSONObject, receivedAt: Date, cached: Boolean)

    /**
     * Called when server result is received, updates data holder content.
     *
     * @param result - server result
     */
    override fun onResult(result: JSONObject, receivedAt: Date, cached: Boolean) {
        parseConfig(result, receivedAt, cached)
    }

    /**
     * Resets the current request, optionally deleting the cached creatives first.
     */
    open fun resetCreatives(deleteFolder: Boolean) {
        if (deleteFolder) {
            try {
                AppHelper.deleteRecursively(File(cacheFilePath))
            } catch (e: Exception) {
                // A failed delete is only logged, and the request is still reset.
                LoggerHolder.logger
                cacheFilePath
            }
        }

        // This must be cleared before notifyReady. notifyReady acts only when its argument is the
        // current request by identity, so null matches only after this line.
        currentRequest = null
        notifyReady(null, false)
    }

    /**
     * Returns cache file path.
     */
    val cacheFilePath: String
        get() = File(context.filesDir.path, CACHE_PATH).path

    /**
     * Called to start promo manager.
     *
     * @param callback - notified when readiness changes
     */
    open fun start(callback: NewsCallback) {
        this.callback = callback
        // The cache path is "promocreatives" under the app's files directory.
        filePath = cacheFilePath

        synchronized(holder.errorListeners) {
            holder.errorListeners.add(listener)
        }
        // A load in progress discards the cached creatives: the folder is deleted and readiness is
        // dropped.
        if (config.isLoading) {
            resetCreatives(true)
        }

        val json = config.cachedJson
        if (json != null) {
            parseConfig(json, config.lastUpdate, config.hasError)
        }

        // Cached JSON is parsed before this manager registers for further results.
        synchronized(config.pendingEntries) {
            config.pendingEntries.add(this)
        }
    }

    /**
     * Reports an error event if promo-error is enabled, and the details too if promo-error-details is enabled.
     *
     * @param message error message
     */
    fun reportError(message: String) {
        // Comparing with Boolean.TRUE treats a missing or non-Boolean setting as disabled.
        if (java.lang.Boolean.TRUE == FelisCore.getAnalytics().getSetting("promo-error")) {
            FelisCore.getAnalytics().logEvent(PromoEvent(message, "", 5))
            if (java.lang.Boolean.TRUE == FelisCore.getAnalytics().getSetting("promo-error-details")) {
                // Requires cached JSON when details are enabled, because the !! throws otherwise.
                FelisCore.getAnalytics().logEvent(PromoEvent(message, "", config.cachedJson!!.toString(), 6))
            }
        }
    }

    /**
     * Mark creatives for the given context ready and notify.
     *
     * @param context the associated context
     */
    open fun onCreativesReady(context: Payload) {
        // Note: verify validity of context
        if (!isCurrent(context)) {
            return
        }

        // Note: verify content of context
        val handlers = context.aux as NewsPreparer
        // An empty handler list is reported as an error and leaves readiness unchanged.
        if (handlers.items.size == 0) {
            LoggerHolder.logger
            reportError("no-valid-creatives")
            return
        }

        LoggerHolder.logger

        applyCreative(context, null)
    }

    /**
     * Reports the creative as shown and notifies that it is ready.
     *
     * @param x the associated context
     * @param creativeType creative type
     */
    open fun applyCreative(x: Payload, creativeType: String?) {
        listener.reportPromoShown(x.data as NewsData?, null)
        // This takes effect only if x is still the current request.
        notifyReady(x, true)
    }

    /**
     * Loads creatives for the given context in the background.
     *
     * @param x the associated context
     */
    fun loadCreatives(x: Payload) {
        LoggerHolder.logger
        CompatExecutors.networkExecutor.execute(StartTask(this, x, 0))
    }

    fun notifyReady(c: Payload?, ready: Boolean): Boolean {
        // Note: ignore notifications for any request other than the current one
        if (c !== currentRequest) {
            return false
        }

        // update mark
        this.ready = ready

        LoggerHolder.logger

        // notify
        val callback = this.callback
        if (callback != null) {
            // Any NewsCallback other than NewsController.ManagerCallback makes this cast throw.
            val managerCallback = callback as NewsController.ManagerCallback
            LoggerHolder.logger
            val controller = managerCallback.controller
            val newsManager = controller.newsManager
            // The listener is told only of the controller's newsManager, when this is that manager.
            if (newsManager === this) {
                controller.listener?.onReadyChanged(ready)
            }

            val talbeVioManager = managerCallback.controller.talbeVioManager
            if (talbeVioManager != null) {
                val json = JSONObject()
                try {
                    json.put("ready", talbeVioManager.ready)
                    val request = talbeVioManager.currentRequest as TalbeVioContext?
                    if (request != null) {
                        val data = request.data as NewsData?
                        if (data != null) {
                            val manualData = data as TalbeVioData
                            if (manualData.placementPolicies != null) {
                                json.put("placements", manualData.placementPoliciesJson())
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A JSON failure is only logged, and whatever was built so far is still sent.
                    LoggerHolder.logger
                }
                val state = json.toString()
                managerCallback.controller.listener?.onTalbeVioStateChanged(state)
            }
        }

        return true
    }

    /**
     * Return true if the given context matches the last request.
     *
     * @param x the associated context
     *
     * @return true if context matches the last request, otherwise false
     */
    fun isCurrent(x: Payload): Boolean {
        if (currentRequest == null) {
            LoggerHolder.logger
            return false
        }
        // This compares by identity, so an equal but distinct Payload is not current.
        if (x !== currentRequest) {
            LoggerHolder.logger
            return false
        }
        return true
    }

    /**
     * Drops the given request if it is still the current one: its creatives are kept on disk and
     * readiness is reported as false. Returns false for any other request.
     */
    open fun invalidate(x: Payload): Boolean {
        if (!isCurrent(x)) {
            return false
        }
        resetCreatives(false)
        return true
    }

    /**
     * Marks the creatives whose advertised app is installed on the device.
     *
     * @param data NewsData that holds list of creatives to be tested
     *
     * @return false if every creative's advertised app is installed, otherwise true.
     */
    fun hasInstalledApp(data: NewsData): Boolean {
        var creativesWithAdvertisedAppCount = 0

        for (i in 0 until data.creatives.size) {
            val creative = data.creatives[i] as NewsCreativeData

            if (!creative.advertisedAppId.isNullOrBlank()) {
                val appId = creative.advertisedAppId

                // A failed lookup leaves advertisedAppInstalled as it was, and this loop never
                // sets it back to false.
                runCatching {
                    PackageUtils.getPackageInfo(context.packageManager, appId!!, 1)
                }.onSuccess {
                    LoggerHolder.logger
                    creative.advertisedAppInstalled = true
                    creativesWithAdvertisedAppCount++
                }
            }
        }

        // An empty creative list also returns false, since 0 equals 0. A creative without
        // advertisedAppId counts as not installed.
        if (data.creatives.size == creativesWithAdvertisedAppCount) {
            LoggerHolder.logger
            return false
        }

        return true
    }

    companion object {
        @JvmField
        val marker = MarkerFactory.getMarker("NewsManager")
        private val CACHE_PATH = "promocreatives"
    }
}
