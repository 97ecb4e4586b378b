/*
 * Holds an error code and an error message, either of which may be null.
 */
package ads.mediation

data class EventMetadata(
    val errorCode: String?,
    val errorMessage: String?,
)
