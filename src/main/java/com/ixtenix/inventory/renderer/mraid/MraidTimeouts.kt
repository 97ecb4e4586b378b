/*
 * Defines a 50 millisecond delay as a top-level value in the MRAID renderer package.
 */
package com.ixtenix.inventory.renderer.mraid

import kotlin.time.Duration.Companion.milliseconds

val DELAY = 50.milliseconds
