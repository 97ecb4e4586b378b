/*
 * Attaches a suppressed exception to a parent by calling Throwable.addSuppressed through
 * reflection, looked up once and skipped when absent.
 */
package app.exception

import java.lang.reflect.Method

open class SuppressedExceptions {
    /**
     * A nested object is initialized on first access, so the method search runs only once.
     */
    private object SuppressedMethodHolder {
        val addSuppressedMethod: Method? = run {
            var addSuppressedMethod: Method? = null
            val methods: Array<Method> = Throwable::class.java.methods
            methods.forEach {
                if (!it.name.equals("addSuppressed")) return@forEach
                if (it.parameterTypes?.singleOrNull() != Throwable::class.java) return@forEach
                addSuppressedMethod = it
                // Stops at the first overload taking exactly one Throwable.
                return@run addSuppressedMethod
            }
            addSuppressedMethod
        }
    }

    open fun addSuppressedSafely(parent: Throwable, suppressed: Throwable) {
        // Does nothing when no matching method was found.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(parent, suppressed)
    }
}
