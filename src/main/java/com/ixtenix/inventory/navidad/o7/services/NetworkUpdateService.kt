/*
 * Decides when to enqueue ConfigUpdateWorker, the job that refreshes a stored ad configuration,
 * using markers kept in the "config" SharedPreferences. When the process lifecycle starts, or when
 * refreshIfRelevantDataChanged is called, it waits for FelisCore config. It then uses no delay if
 * the version, country, age or paid status changed, and otherwise waits for whatever is left of
 * cacheMaxAge since the last update. schedulePeriodic keeps a single trackingJob that enqueues the
 * worker and re-arms itself every cacheMaxAge, and onStop cancels it. saveConfiguration rewrites
 * the markers that the change check compares against.
 */
package com.ixtenix.inventory.navidad.o7.services

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkManager
import com.ixtenix.felis.core.util.waitUntilAvailable
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.inventory.navidad.o7.work.ConfigUpdateWorker
import adlisteners.AdsSettings
import java.io.InputStream
import java.util.Calendar
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LoggerHolder.logger

public class NetworkUpdateService(
    internal val ctx: Context,
    private val persistenceService: PersistenceService,
    private val settings: AdsSettings,
    private val scope: CoroutineScope
) : DefaultLifecycleObserver {
  private val preferences: SharedPreferences by lazy {
    ctx.getSharedPreferences("config", Context.MODE_PRIVATE)
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  var trackingJob: Job? = null
    private set
  /**
   * Both durations keep these defaults until readConfigIntervals finds values in the default
   * config.
   */
  private var periodicInterval: Duration = 60.seconds
  private var cacheMaxAge: Duration = 1.hours

  init {
    // Lifecycle observers must be added on the main thread, so registration is posted to
    // Dispatchers.Main.
    scope.launch(Dispatchers.Main) { FelisCore.processLifecycleOwner.lifecycle.addObserver(this@NetworkUpdateService) }
  }

  fun cacheConfig() {
    // Without a cached config nothing is loaded and the intervals stay as they are.
    if (!persistenceService.hasCachedConfig()) {
      logger
      return
    }
    scope.launch(Dispatchers.IO) {
      persistenceService.cacheAndReturnCachedAdsConfig()
      readConfigIntervals()
    }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  var lastUpdateTime: Long
    get() = preferences.getLong("last_config_update", 0L)
    private set(value) =
        preferences.edit().putLong("last_config_update", value).apply()

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  var navidadVersion: String?
    get() = preferences.getString("version", "")
    private set(value) = preferences.edit().putString("version", value).apply()

  internal suspend fun isDifferentCountry(): Boolean {
    val savedCountry = countryCode
    // An absent or empty stored country means none was saved yet, so it never counts as a change.
    if (savedCountry == null || savedCountry.isEmpty()) return false
    val userId = persistenceService.getUserCountryCode()
    return userId != countryCode
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  var countryCode: String?
    get() = preferences.getString("country_code", "")
    private set(value) = preferences.edit().putString("country_code", value).apply()

  internal suspend fun navidadConfigRelatedDataChanged(): Boolean {
    // The getter's empty default means no version was saved, which is not treated as a change.
    if (!navidadVersion.isNullOrEmpty() && currentVersion != navidadVersion) {
      logger
      return true
    } else if (isDifferentCountry()) {
      logger
      return true
    } else if (lastUpdateTime != 0L &&
        lastUpdateTime + cacheMaxAge.inWholeMilliseconds < Calendar.getInstance().timeInMillis) {
      logger
      return true
    } else if (settings.isPaidUser != preferences.getBoolean("paid_user", false)) {
      logger
      return true
    } else {
      return false
    }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  var isPaidUser: Boolean
    get() = preferences.getBoolean("paid_user", false)
    private set(value) = preferences.edit().putBoolean("paid_user", value).apply()

  /**
   * Each field keeps its previous value when the config, its navidadConfig or that field is null.
   */
  suspend fun readConfigIntervals() {
    cacheMaxAge =
        persistenceService.loadDefaultConfig()?.navidadConfig?.cacheMaxAge ?: cacheMaxAge
    periodicInterval =
        persistenceService.loadDefaultConfig()?.navidadConfig?.periodicInterval
            ?: periodicInterval
  }

  fun refreshIfRelevantDataChanged() {
    scope.launch {
      FelisCore.config.waitUntilAvailable()
      val initialDelay =
          when {
            navidadConfigRelatedDataChanged() -> 0.seconds
            else ->
                ((cacheMaxAge - abs(Calendar.getInstance().timeInMillis - lastUpdateTime).milliseconds)
                    .takeIf { it.isPositive() }
                    ?: 0.seconds).also { logger }
          }

      start(enqueueNow = false, initialDelay = initialDelay)
    }
  }

  suspend fun saveConfiguration(configStream: InputStream) {
    logger

    // A config that could not be saved leaves the markers and the update time as they were.
    persistenceService.saveAndReturnSavedAdsConfig(configStream) ?: return
    readConfigIntervals()

    // Markers are written only when they differ, so they always reflect the last saved config.
    if (currentVersion != navidadVersion) navidadVersion = currentVersion
    val newCountry = persistenceService.getUserCountryCode()
    if (newCountry != countryCode) countryCode = newCountry
    if (settings.isPaidUser != isPaidUser) isPaidUser = settings.isPaidUser
    // The timestamp is written last, only after a successful save.
    lastUpdateTime = Calendar.getInstance().timeInMillis
  }

  // Enqueues the update worker after the given delay, then reschedules itself every cacheMaxAge.
  private fun schedulePeriodic(initialPeriodicDelay: Duration) {
    // Cancelling first keeps at most one scheduling loop alive.
    trackingJob?.cancel()
    trackingJob =
        scope.launch {
          logger

          delay(initialPeriodicDelay)
          ConfigUpdateWorker.enqueue(WorkManager.getInstance(ctx), true, periodicInterval, true)
          // This call cancels the job running it, which is at its final step, and stores a fresh
          // job for the next cycle.
          schedulePeriodic(cacheMaxAge)
        }
  }

  /**
   * With enqueueNow, the worker is enqueued at once and trackingJob is left untouched.
   */
  fun start(enqueueNow: Boolean = false, initialDelay: Duration = 0.seconds) {
    if (enqueueNow) {
      logger
      ConfigUpdateWorker.enqueue(WorkManager.getInstance(ctx), true, periodicInterval, true)
    } else {
      schedulePeriodic(initialDelay)
    }
  }

  override fun onStart(owner: LifecycleOwner) {
    logger
    scope.launch {
      FelisCore.config.waitUntilAvailable()
      val initialDelay =
          when {
            navidadConfigRelatedDataChanged() -> 0.seconds
            else ->
                ((cacheMaxAge - abs(Calendar.getInstance().timeInMillis - lastUpdateTime).milliseconds)
                    .takeIf { it.isPositive() }
                    ?: 0.seconds).also { logger }
          }

      start(enqueueNow = false, initialDelay = initialDelay)
    }
  }

  override fun onStop(owner: LifecycleOwner) {
    // Going to the background stops the loop; onStart computes a new delay and re-arms it.
    logger; trackingJob?.cancel()
  }

  companion object {
    /**
     * Compared with the stored version to detect an upgrade and saved on each successful
     * configuration save.
     */
    private const val currentVersion = "5.4.1"
  }
}
