package app.ads.selection

/**
 * Per-adapter creation context that DefaultAdapterProvider hands to each AdAdapterFactory; its
 * callers read no members of it.
 */
class AdAdapterContext
