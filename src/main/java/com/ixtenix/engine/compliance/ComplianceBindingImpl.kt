package com.ixtenix.engine.compliance

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.engine.messaging.EngineMessenger

/**
 * The engine's compliance binding for one activity: the activity the consent screens are shown
 * on, the lifecycle they follow and the messenger that reports back to the engine.
 */
class ComplianceBindingImpl(
    val activity: Activity,
    val lifecycleOwner: LifecycleOwner,
    val messenger: EngineMessenger,
) : ComplianceBinding
