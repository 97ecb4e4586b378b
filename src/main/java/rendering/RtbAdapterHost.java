/*
 * Adapts the renderer's callback names to the adapter's. Each default method of the two callback
 * interfaces forwards its arguments unchanged to one abstract method of this interface. An
 * implementing adapter therefore writes onReady, onCreativeLoadFailed, reportShowError,
 * onRequestFailed and onAdClosed instead of the renderer's names.
 */
package rendering;

import app.ads.renderer.AdAdapterPresentationCallback;
import app.ads.renderer.AdAdapterShowCallback;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;

/**
 * An RTB adapter as the renderer sees it: the renderer adapter's load outcome (onLoaded,
 * onLoadError) and show outcome (onShowError, onClosed, onDismissed) reach the adapter's own
 * handlers. The click and shown reports come from the adapter base.
 */
public interface RtbAdapterHost extends AdAdapterShowCallback, AdAdapterPresentationCallback {

    /** The winning bid's creative has loaded. */
    void onReady();

    /** The winning bid's creative failed to load. */
    void onCreativeLoadFailed(AdAdapterLoadErrors error, String message);

    /** The loaded creative failed to show. */
    void reportShowError(AdAdapterShowErrors error, String message);

    /** The creative was closed by the renderer, with the renderer's code and message. */
    void onRequestFailed(String errorCode, String errorDetails);

    /** The creative was dismissed. */
    void onAdClosed();

    /**
     * An implementer that overrides one of these defaults directly bypasses the named handler it
     * forwards to.
     */
    @Override
    default void onLoaded() {
        onReady();
    }

    @Override
    default void onLoadError(AdAdapterLoadErrors error, String message) {
        onCreativeLoadFailed(error, message);
    }

    @Override
    default void onShowError(AdAdapterShowErrors error, String message) {
        reportShowError(error, message);
    }

    @Override
    default void onClosed(String code, String message) {
        onRequestFailed(code, message);
    }

    @Override
    default void onDismissed() {
        onAdClosed();
    }
}
