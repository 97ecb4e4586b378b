/*
 * Interface whose companion holds the zero constant that FeatureConstants copies.
 */
package app.di2

interface UidConstants {

    companion object {
        val initialValue: Int = 0
    }
}
