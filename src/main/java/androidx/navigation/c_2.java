package androidx.navigation;

import android.content.SharedPreferences;
import android.view.View;

import com.ixtenix.hankislands.mi.R;
import com.ixtenix.promo.news.ui.NewsVideoView;

/**
 * Click listener under an obfuscated name in this library package (the library itself has no such
 * class): one action chosen by kind. 7 is the sound button of a video news page
 * (NewsPromoHolder.setupVideo, target the NewsVideoView): it flips the sound between on and off,
 * shows the matching icon, sets the player volume and keeps the choice in the view's preferences
 * under "soundPreference", the key setupVideo reads at start.
 * Kind 5 (com.ixtenix.felis.MainActivityCallback, banner click) is not written here.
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
                boolean soundOn = !videoView.preferences.getBoolean("soundPreference", true);
                videoView.soundButton.setImageResource(soundOn ? R.drawable.news_sound_on : R.drawable.news_sound_off);
                if (videoView.player != null) {
                    videoView.player.setVolume(soundOn ? 1.0f : 0.0f);
                }
                SharedPreferences.Editor editor = videoView.preferences.edit();
                editor.putBoolean("soundPreference", soundOn);
                editor.apply();
                return;
            }
            default:
                throw new IllegalStateException("Unknown c_2 kind " + kind);
        }
    }
}
