/*
 * Suspending consent check by key and label, loaded with an Android Context.
 */
package ads.consent

import android.content.Context
import app.loader.Loader

public interface ConsentChecker : Loader<Context> {
    public suspend fun checkConsent(key: String, label: String): Boolean
}
