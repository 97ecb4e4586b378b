/*
 * Turns raw OrientationEventListener angles into rotations snapped to 0, 90, 180 or 270 and passes
 * each change to a listener. bind creates the sensor listener and ties enabling it to the owner's
 * resume and pause. lastRotation filters out repeated values.
 */
package com.ixtenix.felis.ui.webview

import android.app.Activity
import android.view.OrientationEventListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Reports the device's physical rotation (0, 90, 180 or 270 degrees) to one listener while the
 * bound lifecycle is resumed; each rotation is reported once, when it changes.
 */
class OrientationSensor {

    /** Receives the device rotation in degrees. */
    fun interface Listener {
        fun onOrientationChanged(rotation: Int)
    }

    private var eventListener: OrientationEventListener? = null
    private var lastRotation = OrientationEventListener.ORIENTATION_UNKNOWN

    /** Binds [listener] to the sensor for as long as [owner] lives; a second bind replaces the first. */
    fun bind(activity: Activity, owner: LifecycleOwner, listener: Listener) {
        eventListener?.disable()
        // Reset so the first reading after a bind is always reported.
        lastRotation = OrientationEventListener.ORIENTATION_UNKNOWN
        val sensorListener = object : OrientationEventListener(activity) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 350 gives 395 /
                // 90 = 4, then 4 % 4 = 0.
                val rotation = ((orientation + 45) / 90 % 4) * 90
                if (rotation == lastRotation) return
                lastRotation = rotation
                listener.onOrientationChanged(rotation)
            }
        }
        eventListener = sensorListener
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Enabled only when the device has a sensor that can detect orientation.
                if (sensorListener.canDetectOrientation()) sensorListener.enable()
            }

            override fun onPause(owner: LifecycleOwner) {
                sensorListener.disable()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                sensorListener.disable()
                // Cleared only if no later bind has replaced this listener.
                if (eventListener === sensorListener) eventListener = null
            }
        })
    }
}
