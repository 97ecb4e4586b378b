package app.json

/**
 * The cast in service assumes ServiceFactory.MOSHI yields a JsonCodec.
 */
object ServiceHolder {

    /**
     * Lazily initializes the shared [JsonCodec] instance; initialization is synchronized.
     */
    val serviceLazy = lazy(ServiceFactory.MOSHI)

    /**
     * Provides access to the lazily initialized [JsonCodec] instance.
     */
    @JvmStatic
    val service: JsonCodec get() = serviceLazy.value as JsonCodec

    /** [service] under the name the navidad services use. */
    @JvmStatic
    fun getJsonCodec(): JsonCodec = service
}
