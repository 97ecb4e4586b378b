package app.config

/**
 * The URLs the start-up connectivity test fetches.
 */
data class ConnectivityTestConfig(
    val urls: List<String>
)
