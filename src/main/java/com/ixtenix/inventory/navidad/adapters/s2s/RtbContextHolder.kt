package com.ixtenix.inventory.navidad.adapters.s2s

/**
 * Holds the [RtbContextBuilder] an RTB context is built with; its ad type is read from
 * [contextInfo].
 */
class RtbContextHolder(val contextInfo: RtbContextBuilder)
