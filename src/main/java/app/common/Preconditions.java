package app.common;

/**
 * The module ContextComponent is built with; it provides nothing of its own.
 */
public final class Preconditions {
}
