/*
 * Declares the operations a renderer exposes: starting, pausing and resuming against an Activity,
 * muting and unmuting, and reporting closability, completion, position and mute state.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity

interface Renderer {
    fun start()

    fun onPause()

    fun onResume(activity: Activity)

    fun mute()
    fun unmute()

    fun isClosable(): Boolean

    fun isCompleted(): Boolean

    fun getPosition(): Int

    fun isMuted(): Boolean
}
