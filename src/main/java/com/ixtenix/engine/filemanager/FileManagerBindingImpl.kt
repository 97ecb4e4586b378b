/*
 * Passes the engine's file calls on to sharing and the file store. shareText goes straight
 * through, while shareVideo and checkConsent run in coroutineScope and send their result to the
 * engine as text.
 */
package com.ixtenix.engine.filemanager

import ads.consent.ConsentChecker
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.share.Share
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The engine's file manager binding: the file store's consent check (null when none is
 * registered), sharing, the messenger that answers the engine and the scope its work runs in.
 */
class FileManagerBindingImpl(
    val fileStore: ConsentChecker?,
    val share: Share,
    val messenger: EngineMessenger,
    val coroutineScope: CoroutineScope,
) : FileManagerBinding {

    override fun shareText(title: String, text: String) {
        // No message follows, so the engine gets no result for text shares.
        share.shareText(title, text)
    }

    override fun shareVideo(videoPath: String) {
        coroutineScope.launch {
            // The message is the result's toString, for example "true". If the scope is cancelled
            // before this finishes, the engine gets no answer.
            messenger.sendMessage("NativeInterface", "_OnShareVideoResult", share.shareVideo(videoPath).toString())
        }
    }

    /** With no file store registered there is no consent to ask, and the answer is true. */
    override fun checkConsent(key: String, label: String) {
        coroutineScope.launch {
            val granted = fileStore?.checkConsent(key, label) ?: true
            messenger.sendMessage("NativeInterface", "_OnCheckConsentResult", granted.toString())
        }
    }
}
