/*
 * Holds four edge insets, each zero by default, plus a value computed lazily on first access.
 */
package legislation

import com.app.compliance.core.data.internal.persistence.DispatchingSupplier

data class UiSafeArea(
    val top: Int = 0,
    val bottom: Int = 0,
    val left: Int = 0,
    val right: Int = 0
) {
    val deferredValue by lazy(DispatchingSupplier(this, 20))
}
