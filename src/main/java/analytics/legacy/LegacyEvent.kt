/*
 * One row of the legacy event table: its sequence number and raw JSON.
 */
package analytics.legacy

data class LegacyEvent(
    val sequenceNumber: Long,
    val data: String,
) {
    override fun toString(): String = "O7AnalyticsLegacyEvent(sequenceNumber=$sequenceNumber, data=$data)"
}
