package com.ixtenix.engine.authentication

import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.authentication.Authentication

/**
 * The engine's authentication binding for one activity: the activity sign-in runs on, the
 * messenger that reports back to the engine and the app's authentication.
 */
class AuthenticationBindingImpl(
    val activity: FragmentActivity,
    val messenger: EngineMessenger,
    val authentication: Authentication,
) : AuthenticationBinding
