package app.ads

/**
 * Listener an AdLoader registers under a tag name; its callers override nothing.
 */
interface AdServiceListener
