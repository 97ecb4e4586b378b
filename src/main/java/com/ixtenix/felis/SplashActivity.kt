/*
 * Splash screen that hands each launch intent and each new intent to the notification intent
 * handler, with createNextIntent naming MainActivity as the next screen.
 */
package com.ixtenix.felis

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.ixtenix.engine.notifications.NotificationBinding
import com.ixtenix.felis.publisher.core.BaseSplashActivity

@SuppressLint("CustomSplashScreen")
class SplashActivity: BaseSplashActivity() {
    override fun createNextIntent(): Intent {
        return Intent(this, MainActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The handler runs before super so it sees the intent before the base class acts on it.
        NotificationBinding.IntentHandler.instance.handleIntent(intent)
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        NotificationBinding.IntentHandler.instance.handleIntent(intent)
        super.onNewIntent(intent)
    }
}
