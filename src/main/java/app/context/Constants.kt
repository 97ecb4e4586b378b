package app.context

/**
 * Initializing this object also forces Sentinels to initialize, right after value is set.
 */
object Constants {
    @JvmField
    val value: Int

    init {
        value = 0
        // Reading the field makes Sentinels initialize as well.
        Sentinels.value
    }
}
