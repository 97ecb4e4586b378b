/*
 * Media3 player listener that forwards each change in whether playback is running to the video
 * view's listener, and does nothing when the view has no listener set.
 */
package app.news.promo;

import androidx.media3.common.Player;

import com.ixtenix.promo.news.ui.NewsVideoView;

/**
 * Tells the video view's page holder when playback starts or stops.
 */
public class VideoPlayerListener implements Player.Listener {

    public final NewsVideoView view;

    public VideoPlayerListener(NewsVideoView view) {
        this.view = view;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (view.listener != null) {
            view.listener.onVideoStateChanged(isPlaying);
        }
    }
}
