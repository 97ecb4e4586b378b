package news;

/**
 * Told by a news manager when its readiness changes. Implemented by the plugin's and the
 * controller's manager callbacks, which the manager casts to the one it expects.
 */
public interface NewsCallback {
}
