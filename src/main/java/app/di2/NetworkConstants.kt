/*
 * Singleton exposing InterceptorConstants.initialValue, zero, as networkValue.
 */
package app.di2

object NetworkConstants {
    val networkValue = InterceptorConstants.initialValue
}
