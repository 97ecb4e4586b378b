package network.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter

class JsonRequestBodyConverter<T>(private val adapter: JsonAdapter<T>) : Converter<T, RequestBody> {
    /**
     * Converts body item to JSON request body
     *
     * @param body body item
     * @return request body
     */
    override fun convert(body: T): RequestBody {
        val buffer = Buffer()
        // JsonWriter writes UTF-8 bytes, matching the charset declared in MEDIA_TYPE.
        adapter.toJson(JsonWriter.of(buffer), body)
        // Drains the buffer into an immutable byte string, so the body has a fixed length.
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }

    companion object {
        /**
         * Content-Type for json and charset utf 8
         */
        val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    }
}
