/*
 * Singleton exposing UidConstants.initialValue, zero, as featureValue for ComplianceProvider.
 */
package app.di2

object FeatureConstants {
    val featureValue = UidConstants.initialValue
}
