/*
 * Interface whose companion holds the zero constant that NetworkConstants copies.
 */
package app.di2

interface InterceptorConstants {

    companion object {
        val initialValue: Int = 0
    }
}
