/*
 * Module-internal Exception subclass that adds nothing beyond its message string.
 */
package com.ixtenix.felis.billing.core.exceptions

internal class ProductNotFound(message: String) : Exception(message)
