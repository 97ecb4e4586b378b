package app.ads.renderer

/**
 * The ad size in dp (width, height) that an RTB request is built for; it is android.util.Size
 * under the name the RTB code uses.
 */
typealias AdAdapterListener = android.util.Size
