/*
 * Interface whose companion exposes one integer default equal to zero.
 */
package app.billing3

public interface PlaceholderDefaults {
    public companion object {
        public final val defaultValue: Int = 0
    }
}
