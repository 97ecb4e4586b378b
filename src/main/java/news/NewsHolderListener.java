/*
 * Callbacks a news page holder gets for layout mode, release, panning, playback and visibility.
 */
package news;

/**
 * A news page holder as its pager and video view drive it.
 */
public interface NewsHolderListener {

    void setFullView(boolean isFullView);

    void release();

    void stopPanning();

    void onVideoStateChanged(boolean isPlaying);

    void onVisibilityChanged(boolean isShown);
}
