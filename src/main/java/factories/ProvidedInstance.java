package factories;

/**
 * The object ProvidedInstanceFactory hands out, one new instance per get(). Nothing in the tree
 * uses more of it than its construction.
 */
public final class ProvidedInstance {
}
