/*
 * Unchecked exception that carries only a message to its thrower's callers.
 */
package com.a11.compliance.core.checker.evaluator.factory

class InsufficientContextException(message: String) : RuntimeException(message)
