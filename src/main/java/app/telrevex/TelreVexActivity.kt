/*
 * Unity player activity that serves as the engine binding. It forwards pause and resume to the
 * Unity player and sends string messages to named Unity objects. The settings screen does nothing
 * and the custom quit ad is never used.
 */
package app.telrevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ixtenix.engine.EngineBinding
import com.ixtenix.hankislands.mi.R
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity

open class TelreVexActivity : UnityPlayerActivity(), EngineBinding {

    val active = true

    override fun showSettingsActivity() {}

    override fun resumePlayer() {
        mUnityPlayer.resume()
    }

    override fun pausePlayer() {
        mUnityPlayer.pause()
    }

    override fun sendMessage(target: String, method: String, message: String) {
        UnityPlayer.UnitySendMessage(target, method, message)
    }

    /**
     * Returning false means no custom ad is shown on quit.
     */
    override fun quitWithCustomAd(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated after super.onCreate, so the main layout is added to the content frame after
        // the parent's views.
        val content = findViewById<View>(android.R.id.content) as FrameLayout
        val inflater: LayoutInflater = super.getLayoutInflater()
        inflater.inflate(R.layout.main, content)
    }
}
