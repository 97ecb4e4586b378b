package com.ixtenix.engine.filemanager

import ads.consent.ConsentChecker
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.share.Share
import kotlinx.coroutines.CoroutineScope

/**
 * The engine's file manager binding: the file store's consent check (null when none is
 * registered), sharing, the messenger that answers the engine and the scope its work runs in.
 */
class FileManagerBindingImpl(
    val fileStore: ConsentChecker?,
    val share: Share,
    val messenger: EngineMessenger,
    val coroutineScope: CoroutineScope,
) : FileManagerBinding
