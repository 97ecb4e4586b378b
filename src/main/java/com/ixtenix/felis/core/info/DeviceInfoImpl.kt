/*
 * Implements DeviceInfo by reading device facts from Build constants, the Locale and TimeZone
 * defaults, the current Context's system services and resources, and an injected list of
 * SystemFeature objects. The Context is fetched from the provider on each use, not kept, except
 * that total RAM is computed once and cached. Battery, screen and density values are read fresh on
 * every call.
 */
package com.ixtenix.felis.core.info

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.os.BatteryManager
import android.os.Build
import androidx.webkit.WebViewCompat
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import com.ixtenix.felis.core.util.DisplayUtil
import javax.inject.Provider
import math.roundPercent
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DeviceInfoImpl(
    internal val contextProvider: Provider<Context>,
    private val systemFeatures: List<SystemFeature>
) : DeviceInfo {

    override val apiLevel: Int
        get() = Build.VERSION.SDK_INT

    /**
     * Computed on first access only and then reused for the life of this instance.
     */
    override val ramMegabytes: Int by lazy {
        val memInfo = MemoryUtils.getMemInfo((contextProvider.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager))
        MemoryUtils.calculateTotalRamMegabytes(memInfo)
    }

    override val model: String
        get() = Build.MODEL

    override val networkInfo: WebViewInfo?
        get() = WebViewCompat.getCurrentWebViewPackage(contextProvider.get())
            ?.let {
                WebViewInfo(
                    packageName = it.packageName,
                    version = it.versionName
                )
            }

    /**
     * The result has the form "Android OS <release> / API-<sdk> (<build id>/<incremental>)".
     */
    override val osVersion: String
        get() = "Android OS ${Build.VERSION.RELEASE} / API-${Build.VERSION.SDK_INT} (${Build.ID}/${Build.VERSION.INCREMENTAL})"

    override val locale: String
        get() = Locale.getDefault().toString()

    override val buildId: String
        get() = Build.ID

    override fun getBatteryInfo(): BatteryInfo {
        // Passing a null receiver only returns the last sticky battery broadcast without
        // registering anything; if there is none, the fallback reports 0 percent and not charging.
        return contextProvider.get().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let {
            fun calculatePercent(): Float {
                val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                // A missing extra is read as -1 and gives 0 percent; otherwise, for example, level
                // 45 with scale 100 gives 45.0 before rounding.
                return if (level == -1 || scale == -1) {
                    0.0f
                } else {
                    (level / scale.toFloat()) * 100.0f
                }
            }
            fun checkIsCharging(): Boolean {
                val status = it.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery counts as charging, as well as one actively charging.
                return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            }
            BatteryInfo(calculatePercent().roundPercent(), checkIsCharging())
        } ?: BatteryInfo(0.0f.roundPercent(), false)
    }

    override val manufacturer: String
        get() = Build.MANUFACTURER

    override val screenInfo: ScreenProperties
        get() {
            val resources = contextProvider.get().resources
            val displayMetrics = resources.displayMetrics
            val configuration = resources.configuration

            val screenSizeClass = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // Portrait keeps the metrics as they are; any other orientation swaps them, so a
            // landscape 2400x1080 reading is reported as width 1080, height 2400.
            return if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ScreenProperties(
                    width = displayMetrics.widthPixels,
                    height = displayMetrics.heightPixels,
                    size = screenSizeClass,
                    dpi = displayMetrics.densityDpi
                )
            } else {
                ScreenProperties(
                    width = displayMetrics.heightPixels,
                    height = displayMetrics.widthPixels,
                    size = screenSizeClass,
                    dpi = displayMetrics.densityDpi
                )
            }
        }

    override fun hasFeature(feature: String): Boolean {
        // Only these five names are recognised and any other name gives false. "vibrate" is
        // answered from the injected SystemFeature list, the rest from PackageManager.
        return when (feature) {
            "accelerometer" ->
                contextProvider.get().packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
            "vibrate" ->
                getSystemFeature("vibrate")?.isSupported == true
            "gyroscope" ->
                contextProvider.get().packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
            "camera" ->
                contextProvider.get().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
            "microphone" ->
                contextProvider.get().packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
            else -> false
        }
    }

    override fun getSystemFeature(feature: String): SystemFeature? {
        // Returns the first feature whose id matches, or null if none does.
        return systemFeatures.find { it.id == feature }
    }

    override fun timeZoneOffset(): Int {
        // Offset from UTC in milliseconds at the current instant, so daylight saving in effect now
        // is included.
        return TimeZone.getDefault().getOffset(Date().time)
    }

    /**
     * Compares the longest side of the display's physical mode with the longest side of its real
     * size. A physical 3200 rendered at 2400 gives 1.333; when rendering is not smaller the result
     * is 1.0, so it never falls below 1.
     */
    override fun getDensityScale(activity: Activity): Float {
        val display = DisplayUtil.getDisplay(activity)
        val maxPhysical = display.mode.run { maxOf(physicalWidth, physicalHeight) }
        val size = Point().apply {
            display.getRealSize(this)
        }
        val maxRendered = maxOf(size.x, size.y)
        return if (maxPhysical > maxRendered) maxPhysical.toFloat() / maxRendered else 1.0f
    }
}
