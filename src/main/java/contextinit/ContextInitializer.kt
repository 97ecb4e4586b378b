/*
 * Declares a Loader of Context that adds no members of its own.
 */
package contextinit

import android.content.Context
import app.loader.Loader

interface ContextInitializer : Loader<Context>
