/*
 * Holds a display's width and height in pixels.
 */
package com.ixtenix.felis.core.util

data class DisplaySize(val width: Int, val height: Int)
