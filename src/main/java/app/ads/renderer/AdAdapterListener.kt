package app.ads.renderer

/**
 * The ad size in dp (width, height) that an RTB request is built for; it is the app's DisplaySize
 * (what HelperUtils.getScreenSizeDp gives) under the name the RTB code uses.
 */
typealias AdAdapterListener = com.ixtenix.felis.core.util.DisplaySize
