/*
 * Click listener whose int kind picks the handler; the target is cast to the type that kind needs.
 * Kind 7 flips a stored sound preference and applies it to the video's player and button. Kind 5
 * reports a click through the adapter's callback dispatcher.
 */
package androidx.navigation;

import android.view.View;

import ads.mediation.AdAdapterBase;
import com.ixtenix.hankislands.mi.R;
import com.ixtenix.promo.news.ui.NewsVideoView;

/**
 * Switch-on-int click listener under an obfuscated name in this library package (the library
 * itself has no such class). 7 (NewsPromoHolder.setupVideo, target the NewsVideoView): the sound
 * button turns the news video's sound off or on, remembers the choice under "soundPreference" in
 * the view's preferences and shows the matching icon. 5 (com.ixtenix.felis.MainActivityCallback, target
 * the offline banner adapter): a click on the offline banner is reported as the adapter's click.
 */
public final class c_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 7: {
                NewsVideoView videoView = (NewsVideoView) target;
                // A missing preference reads as true and is negated, so the first click ever turns
                // sound off.
                boolean soundOn = !videoView.preferences.getBoolean("soundPreference", true);
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so a quick second click reads the new value.
                videoView.preferences.edit().putBoolean("soundPreference", soundOn).apply();
                // With no player yet, only the preference and the icon change; the volume is set
                // to 1 or 0.
                if (videoView.player != null) {
                    videoView.player.setVolume(soundOn ? 1.0f : 0.0f);
                }
                videoView.soundButton.setImageResource(soundOn ? R.drawable.news_sound_on : R.drawable.news_sound_off);
                break;
            }
            case 5: {
                AdAdapterBase adapter = (AdAdapterBase) target;
                adapter.adAdapterCallbackDispatcher.onAdClicked(adapter);
                break;
            }
            default:
                // Unknown kinds throw on click, not when the listener is created.
                throw new IllegalStateException("Unknown c_2 kind " + kind);
        }
    }
}
