package com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.error

/**
 * A URI could not be opened.
 */
class UriActionFailedException(message: String) : Exception(message)
