/*
 * Acts as the listener of a PermissionRequesterImpl. attach registers this object with the
 * requester for one activity. Each result the requester later delivers is turned into a two-key
 * JSON map and sent to the engine. The binding keeps no state of its own.
 */
package com.ixtenix.engine.permissions

import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.permissions.PermissionRequester
import com.ixtenix.felis.permissions.PermissionRequesterImpl

/**
 * The engine's permission requests: they run through the activity's [PermissionRequesterImpl]
 * (dialogs, system request, settings), and each outcome is passed on to the engine.
 */
class PermissionsBindingImpl(
    private val messenger: EngineMessenger,
    private val requester: PermissionRequesterImpl,
    private val jsonParser: JsonParser,
) : PermissionRequester.PermissionListener {

    /** Ties the requester to [activity]; called once from the activity's onCreate. */
    fun attach(activity: FragmentActivity) {
        requester.attach(activity, this)
    }

    /**
     * Sends the permission (its lower-case id) and its new state to the engine as a JSON object.
     */
    override fun onResult(result: PermissionRequester.PermissionResult) {
        val message = mapOf(
            "permission" to result.permission.permissionId.lowercase(),
            "state" to result.state.name,
        )
        // Only the id is lower-cased: an id Camera with a state named Granted goes out as camera
        // and Granted to the _OnPermissionRequestResult method.
        messenger.sendMessage("NativeInterface", "_OnPermissionRequestResult", jsonParser.toJson(Map::class.java, message))
    }
}
