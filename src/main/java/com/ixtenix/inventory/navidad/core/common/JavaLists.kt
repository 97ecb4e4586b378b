package com.ixtenix.inventory.navidad.core.common

/**
 * A java.util.ArrayList copy of the elements, empty for null, for values that go into maps the
 * JSON writer serialises as plain Java collections.
 */
fun <T> Collection<T>?.toJavaList(): java.util.ArrayList<T> =
    if (this == null) java.util.ArrayList() else java.util.ArrayList(this)
