package consent

/**
 * The stored consent of one vendor: the consent version (-1 when nothing is stored) and its
 * status.
 */
data class ConsentRecord(
    val version: Int,
    val status: String
)
