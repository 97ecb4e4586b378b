package advertising

import android.content.Context
import app.loader.Loader

/**
 * Interface that exposes methods that allow the retrieval of the advertising ID.
 */
interface AdvertisingIdFetcher : Loader<Context> {

    /**
     * Fetches the advertising identifier.
     */
    suspend fun fetchAdvertisingId(context: Context): AdvertisingIdInfo?
}
