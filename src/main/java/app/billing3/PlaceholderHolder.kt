package app.billing3

/**
 * Interface holding only a companion constant, defaultValue, set to zero.
 */
public interface PlaceholderHolder {
    public companion object {
        public final val defaultValue: Int = 0
    }
}
