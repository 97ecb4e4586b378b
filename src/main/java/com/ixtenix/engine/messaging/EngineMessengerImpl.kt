/*
 * Holds engine messages behind a one-way flag. Before flush, sendMessage queues into pending under
 * the lock. Flush sets the flag and drains the queue in order, and after that every send goes
 * straight to the binding. The lock guards only the flag and the queue; the binding calls run
 * outside it, so a slow engine call never blocks other senders.
 */
package com.ixtenix.engine.messaging

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.config.ConfigState
import com.evvavex.core.ActionHandler
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sends messages to the engine through the activity's [EngineBinding]. Until the first [flush]
 * (once the dialogs that follow the loading screen have closed) messages are held back in the
 * order they were sent; from then on they go out at once. Every fresh remote config is forwarded
 * to the engine (ActionHandler kind 1).
 */
class EngineMessengerImpl(
    private val engineBinding: EngineBinding,
    private val config: Config,
    private val owner: LifecycleOwner,
    private val scope: CoroutineScope
) : EngineMessenger {

    private class Message(val gameObject: String, val method: String, val payload: String)

    private val lock = Any()
    private val pending = ArrayList<Message>()
    private var flushed = false

    init {
        // LiveData is observed on the main thread; the observer ends with the owner.
        scope.launch(Dispatchers.Main.immediate) {
            val handler = ActionHandler(this@EngineMessengerImpl, 1)
            config.liveConfig.observe(owner, Observer<ConfigState> { handler.invoke(it) })
        }
    }

    override fun sendMessage(gameObject: String, method: String, message: String) {
        synchronized(lock) {
            if (!flushed) {
                pending.add(Message(gameObject, method, message))
                return
            }
        }
        // This is reached only once flush has set the flag. A send that runs while a flush is
        // still draining can reach the engine before the last held messages.
        engineBinding.sendMessage(gameObject, method, message)
    }

    override fun flush() {
        val held: List<Message>
        synchronized(lock) {
            flushed = true
            // The queue is copied and cleared inside the lock, so each held message goes out once;
            // a second flush finds the queue empty and sends nothing.
            held = ArrayList(pending)
            pending.clear()
        }
        held.forEach { engineBinding.sendMessage(it.gameObject, it.method, it.payload) }
    }
}
