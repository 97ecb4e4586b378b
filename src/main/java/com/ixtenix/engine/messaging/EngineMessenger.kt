/*
 * Contract for delivering engine messages, where sending may be held back until flush releases it.
 */
package com.ixtenix.engine.messaging

/**
 * Sends messages to the game engine: a game object, the method to call on it and a payload.
 */
interface EngineMessenger {

    fun sendMessage(gameObject: String, method: String, message: String)

    /**
     * Sends at once every message that is still held back.
     */
    fun flush()
}

