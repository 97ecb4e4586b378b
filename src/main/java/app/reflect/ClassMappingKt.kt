/*
 * Turns Kotlin class references into Java Class objects by reading jClass from
 * ClassBasedDeclarationContainer. It offers a boxed variant for primitives and tests an array's
 * runtime element type.
 */
package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * The receiver must be a ClassBasedDeclarationContainer or the cast throws. Int::class yields the
 * primitive int class here, not Integer.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toJavaClass(): Class<T> =
    (this as ClassBasedDeclarationContainer).jClass as Class<T>

// Primitive classes are mapped to their boxed counterparts
@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    if (!jClass.isPrimitive) {
        return jClass as Class<T>
    }
    // Maps primitive names to wrappers. For example, Int::class has jClass named "int" and returns
    // java.lang.Integer, while "void" becomes Void. Unlisted names fall back unchanged.
    val boxed = when (jClass.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.java
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> jClass
    }
    return boxed as Class<T>
}

/**
 * True when the runtime component type is T or a subtype. For example, an Array<String> checked
 * with T = Any gives true, while an Array<Any> checked with T = String gives false.
 */
inline fun <reified T : Any> Array<*>.isArrayOf(): Boolean =
    T::class.java.isAssignableFrom(this::class.java.componentType)
