/*
 * Controls one page of the promo news pager. It loads the page's images, falls back to a built-in
 * default creative, sets up the optional video, pans panoramic art with the gyroscope or
 * accelerometer, and reports shown and impression events. Images go through waitAndShow and
 * showImage to BitmapLoadTask on the network executor, which calls back into showBitmap,
 * showDefaultCreative and startPanning on the UI thread. The view fields, promoManager and payload
 * are used without null checks, so they must be set before images load or visibility changes. The
 * pager adapter's currentHolder keeps only one holder panning at a time.
 */
package app.news.promo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import app.ads.promo.PromoImageHandler;
import app.data.Payload;
import app.debug.LogFormats;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.compat.CompatExecutors;
import com.ixtenix.felis.ui.obstructions.ObstructionsView;
import com.ixtenix.felis.ui.obstructions.ObstructionsFactory;
import com.ixtenix.hankislands.mi.R;
import com.ixtenix.promo.news.ui.NewsVideoView;

import pager.NewsPagerAdapter;
import news.DefaultNewsCreative;
import news.NewsCreativeData;
import news.NewsData;
import news.NewsHolderListener;
import news.NewsInteractionHandler;
import news.NewsListener;
import news.NewsPagerHost;

public class NewsPromoHolder implements SensorEventListener, NewsHolderListener {

    // Fragment activity that this view belongs to.
    public FragmentActivity activity;

    // Pager host that this view belongs to.
    public NewsPagerHost listener;

    // Reports displays and impressions of this item.
    public NewsInteractionHandler promoManager;

    public Payload payload;

    public DefaultNewsCreative promoItem;

    public ViewGroup container;
    public AppCompatButton actionButton;
    /**
     * Scale for the action button. It stays 1.0 unless showDefaultCreative reads a narrow-layout
     * factor from resources.
     */
    public float buttonScale = 1.0f;
    public ProgressBar progressBar;

    public NewsListener callback;

    public NewsVideoView videoView;
    public GestureDetector gestureDetector;
    public ImageView mainImage;
    // Promo ad image views.
    public ImageView backgroundImage;
    /**
     * Main image width, written by SizeUpdateTask after a scaled default image has been shown.
     */
    public int imageWidth = 0;

    /**
     * When true, the landscape default image is never chosen, and a portrait default image is
     * shown at its wrapped width.
     */
    public boolean narrowLayout;
    /**
     * Set once a narrow-layout default image has been resized; it makes this class and
     * BitmapLoadTask post a SizeUpdateTask.
     */
    public boolean scaledDefault;
    /**
     * Set by the first visibility callback with true and never cleared here; startPanning requires
     * it.
     */
    public boolean shown;
    public boolean panoramic;
    /**
     * Once true, the video is not resumed when the page becomes visible again.
     */
    public boolean videoFinished;

    public SensorManager sensorManager;
    public boolean useGyroscope;
    public boolean panning;
    /**
     * X position of the main image when panning started; stopPanning restores it.
     */
    public float initialX;
    /**
     * Current pan shift from initialX, kept within plus or minus maxOffset.
     */
    public float offset;
    public float maxOffset;
    /**
     * Zero means no sensor event has arrived since panning started, so the next event only records
     * its time.
     */
    public float lastTimestamp;
    private long lastEventTime;
    public boolean tapped;
    /**
     * A one-slot array, so BitmapLoadTask can write the bitmap on a worker thread and the UI
     * thread and release can read it later.
     */
    public final Bitmap[] cachedBitmap = new Bitmap[1];

    public NewsPromoHolder(FragmentActivity activity, NewsInteractionHandler promoManager, Payload payload,
                           DefaultNewsCreative promoItem, NewsListener callback) {
        this.activity = activity;
        this.promoManager = promoManager;
        this.payload = payload;
        this.promoItem = promoItem;
        this.callback = callback;

        // Assumes creativeData is a NewsCreativeData; any other type fails this cast.
        NewsCreativeData visualData = (NewsCreativeData) promoItem.creativeData;
        panoramic = visualData.panoramicView;
    }

    /**
     * FIT_CENTER shows the whole image, possibly leaving empty bands. CENTER_CROP fills the view
     * and crops the overflow.
     */
    public void setFullView(boolean isFullView) {
        if (isFullView) {
            mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Shows the image once its source reports done, checking every 500 ms on the main looper. The
     * waiting runnable re-posts itself with the same handler until done is true; a source that is
     * already done is shown at once.
     */
    public final void waitAndShow(final ImageView imageView, final PromoImageHandler promoInfo, final boolean hasData) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (!promoInfo.done) {
            Runnable waitForImage = new Runnable() {
                @Override
                public void run() {
                    if (!promoInfo.done) {
                        handler.postDelayed(this, 500);
                    } else {
                        showImage(imageView, promoInfo, hasData);
                    }
                }
            };
            handler.postDelayed(waitForImage, 500);
        } else {
            showImage(imageView, promoInfo, hasData);
        }
    }

    /**
     * Display a source image in the holder, or the default creative when the source has no data.
     *
     * @param imageView image view that the image will be placed in
     * @param promoInfo information needed to pull the image from cache
     * @param hasData   whether the image is laid out as an overlay
     */
    public final void showImage(final ImageView imageView, final PromoImageHandler promoInfo, final boolean hasData) {
        if (!promoInfo.hasData()) {
            showDefaultCreative(imageView, hasData);
            return;
        }

        // An overlay is placed by constraints to the parent (id 0). Width 0 lets the left and
        // right connections size it, and the height wraps. The position picks the vertical anchor:
        // CENTER pins top and bottom to center it, BOTTOM pins the bottom, and anything else pins
        // the top. The container must be a ConstraintLayout.
        if (hasData) {
            ConstraintSet set = new ConstraintSet();
            int viewId = imageView.getId();

            set.constrainHeight(viewId, ConstraintSet.WRAP_CONTENT);
            set.constrainWidth(viewId, 0);

            switch (((NewsCreativeData) promoItem.creativeData).overlayImagePosition) {
                case CENTER:
                    set.connect(viewId, ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
                    set.connect(viewId, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
                    set.connect(viewId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
                    set.connect(viewId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                    break;
                case BOTTOM:
                    set.connect(viewId, ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
                    set.connect(viewId, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
                    set.connect(viewId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                    break;
                default:
                    set.connect(viewId, ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
                    set.connect(viewId, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
                    set.connect(viewId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
                    break;
            }

            set.applyTo((ConstraintLayout) container);
        }

        // The bitmap is resolved on the network executor, and BitmapLoadTask then finishes on the
        // UI thread.
        BitmapLoadTask loader = new BitmapLoadTask(this, promoInfo, hasData, imageView);
        CompatExecutors.getNetworkExecutor().execute(loader);
    }

    /**
     * Stops panning first, so the sensor listener is removed and the image is back at initialX.
     * Drawables are cleared before the cached bitmap is recycled, so no view is left referencing
     * it.
     */
    public void release() {
        stopPanning();
        container.removeAllViews();
        mainImage.setImageDrawable(null);
        backgroundImage.setImageDrawable(null);
        actionButton.setBackgroundDrawable(null);
        if (cachedBitmap[0] != null) {
            cachedBitmap[0].recycle();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupVideo() {
        videoView = (NewsVideoView) container.findViewById(R.id.player_view);
        // Video is used only when the creative names a video URL and the primary source has data.
        // The player then plays the cached file path, not that URL.
        if (((NewsCreativeData) promoItem.creativeData).videoUrl != null && promoItem.primarySource.hasData()) {
            videoView.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.INVISIBLE);
            NewsVideoView newsVideoView = videoView;
            FragmentActivity activity = this.activity;
            PromoImageHandler promoInfo = promoItem.primarySource;
            newsVideoView.videoUrl = promoInfo != null && promoInfo.getCache() != null
                    ? promoInfo.getCache().filePath : null;
            newsVideoView.listener = this;
            // The player and its controls are built once per video view. Later calls reuse them
            // and only reattach the touch listener.
            if (newsVideoView.player == null) {
                LogFormats.getLogger();
                newsVideoView.preferences = newsVideoView.getContext()
                        .getSharedPreferences("NewsHelper.VideoNews", Context.MODE_PRIVATE);
                newsVideoView.setKeepContentOnPlayerReset(true);
                newsVideoView.soundButton = (AppCompatImageView) newsVideoView.findViewById(R.id.news_image_sound);
                newsVideoView.player = new ExoPlayer.Builder(newsVideoView.getContext()).build();
                // Sound defaults to on; a saved false mutes the player by setting its volume to 0.
                if (newsVideoView.preferences.getBoolean("soundPreference", true)) {
                    newsVideoView.soundButton.setImageResource(R.drawable.news_sound_on);
                } else {
                    newsVideoView.soundButton.setImageResource(R.drawable.news_sound_off);
                    newsVideoView.player.setVolume(0.0f);
                }
                newsVideoView.player.addListener(new VideoPlayerListener(newsVideoView));
                newsVideoView.soundButton.setOnClickListener(new androidx.navigation.c_2(newsVideoView, 7));
                newsVideoView.setPlayer(newsVideoView.player);
                newsVideoView.setControllerShowTimeoutMs(0);

                // Keep the sound button below the top screen obstruction.
                int topInset = ((ObstructionsView.Insets) ObstructionsFactory.get(activity).getObstructions()
                        .getValue()).getTop();
                // The top margin is replaced by the inset only when there is a top obstruction.
                if (topInset > 0) {
                    ViewGroup.MarginLayoutParams layoutParams
                            = (ConstraintLayout.LayoutParams) newsVideoView.soundButton.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, topInset, layoutParams.rightMargin,
                            layoutParams.bottomMargin);
                    newsVideoView.soundButton.setLayoutParams(layoutParams);
                }

                Uri uri = Uri.parse(newsVideoView.videoUrl);
                ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(
                        new DefaultDataSourceFactory(newsVideoView.getContext(),
                                Util.getUserAgent(newsVideoView.getContext(), "videoNewsPlayer")))
                        .createMediaSource(new MediaItem.Builder().setUri(uri).build());
                // Passing true resets the playback position before prepare loads the media.
                newsVideoView.player.setMediaSource(source, true);
                newsVideoView.player.prepare();
            }
            // Every touch is handed to gestureDetector and consumed, so gestureDetector must be
            // set before touches arrive.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    public void stopPanning() {
        // Returns early when not panning, so a second call neither unregisters again nor moves the
        // image.
        if (!panning) {
            return;
        }

        panning = false;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        mainImage.setX(initialX);
    }

    /**
     * With true and a TextureView surface, videoFinished is set and the image, button and overlay
     * (if any) replace the video. With true on any other surface, only videoFinished is set. With
     * false, playback is paused.
     */
    public void onVideoStateChanged(boolean isPlaying) {
        if (videoView != null) {
            if (isPlaying) {
                videoFinished = true;
                if (videoView.getVideoSurfaceView() instanceof TextureView) {
                    mainImage.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    if (promoItem.overlaySource != null) {
                        backgroundImage.setVisibility(View.VISIBLE);
                    }
                    videoView.setVisibility(View.INVISIBLE);
                }
            } else {
                videoView.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Turns a sensor reading into a horizontal shift, using nanosecond timestamps for the elapsed
     * time. For example, 10 ms between events with axis 0.1 gives 0.01 * 0.1 * 7.5 * 180 / pi ≈
     * 0.43 added to offset, which is then clamped to plus or minus maxOffset. Readings at or below
     * the threshold move nothing but still update the timestamps.
     */
    public final void updatePan(float axis, long timestamp, float threshold) {
        // The first event after startPanning has no previous time, so it only records its
        // timestamp.
        if (lastTimestamp != 0.0f) {
            if (Math.abs(axis) > threshold) {
                final float dT = ((float) (timestamp - lastEventTime)) * 1.0e-9f;
                float rotationDegree = (float) (dT * axis * 7.5 * 180.0 / Math.PI);

                if (offset + rotationDegree > maxOffset) {
                    offset = maxOffset;
                } else if (offset + rotationDegree < -maxOffset) {
                    offset = -maxOffset;
                } else {
                    offset = offset + rotationDegree;
                }

                if (mainImage != null) {
                    mainImage.setX(initialX + offset);
                }
            }
        }
        lastTimestamp = timestamp;
        lastEventTime = timestamp;
    }

    /**
     * Show or hide default creative.
     */
    public final void showDefaultCreative(ImageView imageView, boolean hasData) {
        // Main image only. An overlay with no data draws nothing here but still goes through the
        // reporting below.
        if (!hasData) {
            if (activity != null) {
                int drawableResId;
                // The landscape default is used when the resource flag is set and the layout is
                // not narrow.
                if (activity.getResources().getBoolean(R.bool.promoNewsLandscapeMark) && !narrowLayout) {
                    drawableResId = R.drawable.default_promo_creative_l;
                } else {
                    drawableResId = R.drawable.default_promo_creative;
                }

                BitmapDrawable defaultImage
                        = (BitmapDrawable) ContextCompat.getDrawable(activity, drawableResId);
                Bitmap defaultBitmap = defaultImage.getBitmap();

                // In a narrow layout, a portrait default is wrapped to its own width and the
                // button takes the resource scale factor; scaledDefault then triggers a width
                // re-measure.
                if (narrowLayout && defaultBitmap.getWidth() < defaultBitmap.getHeight()) {
                    ConstraintLayout.LayoutParams layoutParams
                            = new ConstraintLayout.LayoutParams(imageView.getLayoutParams());
                    layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    imageView.setLayoutParams(layoutParams);
                    buttonScale = Float.parseFloat(activity.getString(R.string.promoNewsLandscapeScaleFactor));
                    scaledDefault = true;
                }

                showBitmap(imageView, defaultImage.getBitmap());
            }
            // The default creative never shows an action button.
            actionButton.setVisibility(View.GONE);
            try {
                backgroundImage.setImageBitmap(null);
            } catch (Throwable t) {
                LogFormats.getLogger();
            }
            if (scaledDefault) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new SizeUpdateTask(this, this));
            }
        }

        // Reporting depends on the creative id. The first call for an id stores its hasData and
        // reports. Later calls report only when hasData differs from the stored value, which is
        // never overwritten. For example, calls with false, false, true, true report on the first,
        // third and fourth calls.
        boolean mustUpdate;
        String ruleSetId = ((NewsCreativeData) promoItem.creativeData).id;
        Boolean isDefault = PromoNewsView.flagMap.get(ruleSetId);
        if (isDefault == null) {
            mustUpdate = true;
            PromoNewsView.flagMap.put(ruleSetId, hasData);
        } else {
            mustUpdate = isDefault != hasData;
        }

        if (!mustUpdate) {
            return;
        }

        NewsInteractionHandler manager = promoManager;
        Payload payload = this.payload;
        DefaultNewsCreative promoItem = this.promoItem;
        LogFormats.getLogger();
        manager.indexOfHandler(payload, promoItem);
        manager.creativeTracker.reportPromoShown((NewsData) payload.data, null);
    }

    /**
     * @param view   image view where the image will be set
     * @param bitmap source image
     */
    public final void showBitmap(ImageView view, Bitmap bitmap) {
        // When a video source has data, the image is hidden behind the video; onVideoStateChanged
        // later makes the main image visible.
        view.setImageBitmap(bitmap);
        if (promoItem.primarySource != null && promoItem.primarySource.hasData()) {
            view.setVisibility(View.INVISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Relies on videoView having been assigned by setupVideo. Each call with true reports an
     * impression and resumes the video unless it has finished.
     */
    public void onVisibilityChanged(boolean isShown) {
        if (isShown) {
            shown = true;
            startPanning();
            promoManager.onImpression(payload, promoItem);
            if (!videoFinished) {
                videoView.setPlayWhenReady(true);
            }
        } else {
            videoView.setPlayWhenReady(false);
        }
    }

    public final void startPanning() {
        // Pans only a panoramic creative on a page that has been shown.
        if (!panoramic || !shown) {
            return;
        }

        // Only a view tagged by BitmapLoadTask's panoramic path may pan; any other view has its
        // panning stopped.
        if (mainImage.getTag() != "panoramic") {
            stopPanning();
            return;
        }

        // Stops first, so the listener is not registered twice and initialX is read from the
        // restored position.
        stopPanning();
        // The sensor choice is made once, when the manager is first obtained: gyroscope if
        // present, else accelerometer, else no panning.
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return;
            }

            useGyroscope = FelisCore.getComponent().getDeviceInfo().hasFeature("gyroscope");

            if (!useGyroscope) {
                if (!FelisCore.getComponent().getDeviceInfo().hasFeature("accelerometer")) {
                    return;
                }
            }
        }

        if (useGyroscope) {
            // Use gyroscope
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                    SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            // Use accelerometer
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        }

        // Offset and lastTimestamp restart at zero, so the first event sets the time base.
        initialX = mainImage.getX();
        offset = 0;
        lastTimestamp = 0;

        // Makes this holder the adapter's current one and stops the previous holder, so only one
        // holder pans at a time.
        if (listener != null) {
            NewsPagerAdapter adapter = (NewsPagerAdapter) listener;
            if (adapter.currentHolder != null && adapter.currentHolder != this) {
                adapter.currentHolder.stopPanning();
            }
            adapter.currentHolder = this;
            if (adapter.promoView != null) {
                ((PromoNewsView) adapter.promoView).showItem(this);
            }
        }
        // panning is set last, and onSensorChanged ignores events until it is true.
        panning = true;
    }

    @Override
    public void onAccuracyChanged(Sensor s, int a) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!panning) {
            return;
        }
        // The gyroscope path uses the rotation rate around the y axis with threshold 0.005. The
        // accelerometer path uses the x-axis acceleration with threshold 0.25.
        if (useGyroscope && event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            updatePan(event.values[1], event.timestamp, 0.005f);
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            updatePan(event.values[0], event.timestamp, 0.25f);
        }
    }

    /**
     * A confirmed single tap runs the news action, pauses a visible video and sets tapped. Without
     * a callback, the tap is still consumed but nothing else happens.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (callback != null) {
                callback.onNewsAction(promoManager, payload, promoItem);
                if (videoView != null) {
                    PromoImageHandler promoInfo = promoItem.primarySource;
                    if (promoInfo != null && promoInfo.hasData()
                            && videoView.getVisibility() == View.VISIBLE) {
                        videoView.setPlayWhenReady(false);
                    }
                }
                tapped = true;
            }
            return true;
        }
    }
}
