/*
 * Declares the engine's sharing and file-consent calls. None of them returns a value, so any
 * answer has to reach the engine separately.
 */
package com.ixtenix.engine.filemanager

/**
 * The engine's file calls (storing and sharing files).
 */
interface FileManagerBinding {

    fun shareText(title: String, text: String)

    /** Shares the video file at [videoPath]; the engine hears whether the share sheet opened. */
    fun shareVideo(videoPath: String)

    /** Asks the file store's consent for [key]; the engine hears the answer. */
    fun checkConsent(key: String, label: String)
}
