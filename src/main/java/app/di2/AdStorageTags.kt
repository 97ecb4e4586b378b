/*
 * Declares a constant int, visible to Java as a static field.
 */
package app.di2

/**
 * Init marker that AntiAddictionProvider reads before handing out FelisAntiAddiction.
 */
interface AdStorageTags {
    companion object {
        @JvmField
        val initMarker: Int = 0
    }
}
