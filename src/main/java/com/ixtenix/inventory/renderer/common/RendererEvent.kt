package com.ixtenix.inventory.renderer.common

/**
 * Possible ad renderer events.
 */
enum class RendererEvent(val eventId: Int, var code: String? = null, var message: String? = null) {
    LOADED(0),
    LOAD_FAILED(1),
    SHOWN(2),
    SHOW_FAILED(3),
    CLICKED(4),
    COMPLETED(5),
    CLOSED(6),
    USE_CUSTOM_CLOSE(7),
    EXPAND(8);

    companion object {
        /**
         * Finds the event with the given id and sets its code and message.
         */
        fun resolveFrom(eventId: Int, code: String? = null, message: String? = null): RendererEvent? =
            entries.find { it.eventId == eventId }?.also {
                it.code = code
                it.message = message
            }
    }
}
