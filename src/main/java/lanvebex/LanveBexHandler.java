package lanvebex;

import app.data.Payload;
import loading.LoadCallback;
import app.debug.LogFormats;
import app.ads.promo.PromoImageHandler;

import java.util.Objects;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * This class wraps a LanveBexData object to handle the loading of the required data
 * to display the creative. There are handlers which handle each specific type of data.
 * This wrapper object provides a unified interface to only load the creative as a whole
 * (or cancel loading, etc.).
 */
public class LanveBexHandler {

    // the creative data this handler wraps
    public LanveBexData creativeData;

    // the handler for primary creative
    public PromoImageHandler primarySource;

    // the handler for the overlay. may be null if no overlay is present
    public PromoImageHandler overlaySource;

    // the handler for the video. may be null if no video is present
    public PromoImageHandler videoSource;

    /*
     * Set when loading of the creative has been cancelled. Results arriving
     * afterwards are reported to the user as a cancellation.
     */
    public boolean cancelled;

    /*
     * Set when the first part of the creative has been loaded successfully.
     */
    public boolean finished;

    /*
     * Ensures that "onStart" is forwarded only once per load
     * when an overlay is present.
     */
    public boolean startNotified;

    /*
     * This field holds the first error that occurred while loading
     * one of the parts of the creative.
     */
    public Exception error;

    /*
     * Number of parts that have reported an outcome during the current load.
     */
    private int reported;

    // flag which indicates if this handler has started to load
    public boolean primaryStarted;

    public static final Marker logMarker = MarkerFactory.getMarker("LanveBexHandler");

    /**
     * Constructor which initializes the creative data and the sub-handlers.
     * Depending on if a video is present and if an overlay must be used, it initializes
     * the matching sub handler.
     *
     * @param data        the data to be processed
     * @param payload     the payload for this handler. Must not be null.
     * @param appContext  passed to the payload when creating the sub handlers
     *
     * @throws NullPointerException if data is null
     */
    public LanveBexHandler(LanveBexData data, Payload payload, String appContext) {
        // check parameters
        Objects.requireNonNull(data, "data must not be null");

        // initialize object
        this.creativeData = data;

        // primary image is always present
        this.primarySource = payload.getOrCreateFetcher(data.backgroundImageUrl, appContext);

        // load the overlay image if necessary
        if (data.overlayImageUrl != null && !data.overlayImageUrl.trim().isEmpty()) {
            // When this check fails, overlaySource stays null and hasOverlay() reports no overlay.
            this.overlaySource = payload.getOrCreateFetcher(data.overlayImageUrl, appContext);
        }

        // load the video only if we have a video URL from the creative data
        if (this.creativeData.videoUrl != null) {
            // This check only tests for null, so an empty video URL still creates a video
            // sub-handler.
            this.videoSource = payload.getOrCreateFetcher(data.videoUrl, appContext);
        }
    }

    // delivers the success result to the callback
    public static void deliverResult(LanveBexHandler scp, LoadCallback callback) {
        // Static, so every part's callback reports into the same shared handler state. scp must be
        // non-null.
        Objects.requireNonNull(scp);

        if (callback != null) {
            // With more than one part, the first outcome is only recorded under the lock, and the
            // user callback is called once, when the last part reports.
            if (scp.hasOverlay() || scp.hasVideo()) {
                boolean delivered = false;
                boolean cancelled = false;
                synchronized (scp) {
                    // the first part that finishes while we are neither cancelled
                    // nor failed only marks the creative as finished
                    cancelled = scp.cancelled;
                    if (!cancelled && !scp.finished && scp.error == null) {
                        scp.finished = true;
                    }
                    delivered = ++scp.reported < scp.partCount();
                }

                if (delivered) {
                    // the callback is notified when the last part completes
                    return;
                }

                // we are either cancelled, have already stored an error
                // or another part has already finished
                Exception error = scp.error;
                if (error != null) {
                    callback.onError(error);
                } else if (cancelled) {
                    callback.onCancel();
                } else {
                    // Another part already finished. The callback gets null rather than the loaded
                    // bytes.
                    callback.onSuccess(null);
                }

            } else {
                // overlay and video are not present, just deliver
                // directly without taking care of cancellation
                // or potential errors after success.
                callback.onSuccess(null);
            }
        }
    }

    // delivers an error to the callback
    public static void deliverError(LanveBexHandler scp, LoadCallback callback, Exception e) {
        Objects.requireNonNull(scp);

        if (callback != null) {
            if (scp.hasOverlay() || scp.hasVideo()) {
                // The first error of a multi-part load is only stored. The callback hears it when
                // the last part reports.
                synchronized (scp) {
                    // the first error is only stored if we are neither cancelled
                    // nor finished and have no error yet
                    if (!scp.cancelled && !scp.finished && scp.error == null) {
                        scp.error = e;
                    }
                    if (++scp.reported < scp.partCount()) {
                        return;
                    }
                }

                // we should give the first error to the callback
                Exception error = scp.error;
                // Prefer the stored first error over this one, so the callback always sees the
                // earliest failure.
                if (error != null) {
                    callback.onError(error);
                } else {
                    // No error was stored because the load was already finished or cancelled, so
                    // this error is forwarded as is.
                    callback.onError(e);
                }
            } else {
                // overlay and video are not present, forward directly to callback
                // because we do not care about cancellation actions or
                // further errors
                callback.onError(e);
            }
        }
    }

    /**
     * Checks if loading of the data provided by this LanveBexHandler may be started.
     *
     * @param immediate  if true the fetch shall be executed immediately with the calling
     *                   thread.
     *
     * @return {@code true} if the loading process can be started, {@code false} otherwise.
     */
    public boolean canStartLoading(boolean immediate) {
        // Order matters: ready data refuses even an immediate fetch. Immediate fetches skip both
        // the done check and the primaryStarted check. Otherwise only one non-immediate load may
        // start.
        synchronized (this) {
            if (isDataReady()) {
                // we already have the data
                return false;

            } else if (immediate) {
                // a immediate fetch is always allowed
                return true;

            } else if (isDataLoaded()) {
                // all requested data is fully loaded
                return false;

            } else {
                // for non-immediate fetches only allow one fetch at a time
                return !primaryStarted;
            }
        }
    }

    /**
     * Cancels {@link #load(LoadCallback, boolean)} before completion. It invokes
     * {@link LoadCallback#onCancel()} immediately if no video or overlay is required.
     *
     * @param callback   the process callback
     */
    public void cancelLoad(LoadCallback callback) {
        if (callback == null) {
            return;
        }

        // Single-part loads keep no coordination state, so cancellation is reported at once.
        if (!hasOverlay() && !hasVideo()) {
            // nothing to do
            callback.onCancel();
            return;
        }

        // handle cancellation of multi-step loads
        boolean delivered = false;
        synchronized (this) {
            // Cancelling as the first outcome only sets the flag. The callback later gets onCancel
            // from a success, or the error from a failure.
            if (!cancelled && !finished && error == null) {
                // we may cancel as we have no yet been cancelled or finished
                cancelled = true;
            }
            delivered = ++reported < partCount();
        }

        if (delivered) {
            // the callback is notified when the last part completes
            return;
        }

        // we are either cancelled, have already stored an error
        // or another part has already finished
        Exception error = this.error;
        // A stored error wins over the cancellation.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onCancel();
        }
    }

    /**
     * Notifies the callback about the start of processing. Invokes {@link LoadCallback#onStart()}
     * immediately if no overlay is present. Otherwise further invocations of this function
     * will have no further effect.
     *
     * @param callback   the process callback
     */
    public void notifyStart(LoadCallback callback) {
        if (callback == null) {
            // nothing to do
        } else if (!hasOverlay()) {
            // Without an overlay, every part's onStart is forwarded, so with a video the callback
            // can see onStart twice.
            callback.onStart();
        } else {
            boolean forward = false;
            synchronized (this) {
                // we only forward the start if we have not yet notified
                if (!startNotified) {
                    // load resets startNotified, so onStart is forwarded once per load.
                    startNotified = true;
                    forward = true;
                }
            }

            if (forward) {
                callback.onStart();
            }
        }
    }

    /**
     * Returns if the data has been loaded completely from all data sources.
     * If a data source has failed loading, its result is considered as final, if
     * it has returned either a success or an error result.
     *
     * @return {@code true} if the promo data is completely loaded (which may include
     *                      both successful and failed loads), {@code false} if it is
     *                      not completely loaded
     */
    public boolean isDataLoaded() {
        synchronized (this) {
            // A part counts once its done flag is set, whatever the outcome. Absent overlay or
            // video parts are skipped.
            return primarySource.done
                    && (!hasVideo() || videoSource.done)
                    && (!hasOverlay() || overlaySource.done);
        }
    }

    /**
     * Returns if the data has been loaded completely from all data sources.
     * This indicates if the data has been actually fetched.
     *
     * @return {@code true} if the promo data is completely loaded and available within
     *                      this object or {@code false}
     */
    public boolean isDataReady() {
        synchronized (this) {
            // Absent parts are skipped, so for a background-only creative this is just
            // primarySource.hasData().
            return primarySource.hasData()
                    && (!hasVideo() || videoSource.hasData())
                    && (!hasOverlay() || overlaySource.hasData());
        }
    }

    /**
     * Loads the data provided by this LanveBexHandler.
     *
     * @param callback  the callback to be used. May be null.
     * @param immediate  if true the fetch shall be executed immediately with the calling
     *                   thread.
     */
    public void load(LoadCallback callback, boolean immediate) {
        // are started and not done loading
        primaryStarted = true;
        // All coordination state is reset on each load, so a handler can be loaded again after a
        // cancel, an error or a success.
        startNotified = false;
        cancelled = false;
        finished = false;
        error = null;
        reported = 0;

        // callback for loading the primary image
        LoadCallback ovrCallback = new LoadCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bt) {
                LogFormats.getLogger();
                LanveBexHandler.deliverResult(LanveBexHandler.this, callback);
            }
            @Override
            public void onError(Exception e) {
                LogFormats.getLogger();
                LanveBexHandler.deliverError(LanveBexHandler.this, callback, e);
            }
            @Override
            public void onCancel() {
                LogFormats.getLogger();
                cancelLoad(callback);
            }
            @Override
            public void onStart() {
                LogFormats.getLogger();
                notifyStart(callback);
            }
        };

        // load the video if we have a video data source
        if (this.hasVideo()) {
            LoadCallback cb = new LoadCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] bt) {
                    LogFormats.getLogger();
                    LanveBexHandler.deliverResult(LanveBexHandler.this, callback);
                }
                @Override
                public void onError(Exception e) {
                    LogFormats.getLogger();
                    LanveBexHandler.deliverError(LanveBexHandler.this, callback, e);
                }
                @Override
                public void onCancel() {
                    LogFormats.getLogger();
                    cancelLoad(callback);
                }
                @Override
                public void onStart() {
                    LogFormats.getLogger();
                    notifyStart(callback);
                }
            };
            // The video starts before the primary and the overlay after it. With immediate set, a
            // part may report on this thread before the next one starts.
            videoSource.startLoad(cb, immediate);
        }

        // loading the primary
        primarySource.startLoad(ovrCallback, immediate);

        // load the overlay if we have an overlay data source
        if (this.hasOverlay()) {
            LoadCallback cb = new LoadCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] bt) {
                    LogFormats.getLogger();
                    LanveBexHandler.deliverResult(LanveBexHandler.this, callback);
                }
                @Override
                public void onError(Exception e) {
                    LogFormats.getLogger();
                    LanveBexHandler.deliverError(LanveBexHandler.this, callback, e);
                }
                @Override
                public void onCancel() {
                    LogFormats.getLogger();
                    cancelLoad(callback);
                }
                @Override
                public void onStart() {
                    LogFormats.getLogger();
                    notifyStart(callback);
                }
            };
            overlaySource.startLoad(cb, immediate);
        }
    }

    // returns true if the handler should use an overlay over the main
    // background, else false.
    public boolean hasOverlay() {
        // Fixed at construction by whether the constructor created the overlay sub-handler.
        return (this.overlaySource != null);
    }

    // returns true if the class use a video to show the creative, else false.
    public boolean hasVideo() {
        return (this.videoSource != null);
    }

    // returns the number of parts that report an outcome during a load
    private int partCount() {
        return 1 + (hasOverlay() ? 1 : 0) + (hasVideo() ? 1 : 0);
    }

    @Override
    public String toString() {
        return String.format("[LanveBexHandler: CreativeData=%s, "
                + "ShouldUseOverlayImage=%b]", this.creativeData, this.hasOverlay());
    }
}
