/*
 * Returns the shared component's scope; the cast fails if the instance is null or not an
 * OmAdSessionFactory.
 */
package app.renderer

import kotlinx.coroutines.CoroutineScope

object ScopeAccessor {
    @JvmStatic
    fun getScope(): CoroutineScope {
        val component = RendererComponent.InstanceHolder.instance as OmAdSessionFactory
        return component.scope
    }
}
