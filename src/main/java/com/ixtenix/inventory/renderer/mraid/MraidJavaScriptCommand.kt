/*
 * Commands sent to the creative's bridge. The objects need no arguments, while the classes carry a
 * params string, such as "320,480" for MaxSizeCommand. Because the class is sealed, a when over it
 * can cover every kind.
 */
package com.ixtenix.inventory.renderer.mraid

/**
 * Calls into the ord.mraid.util bridge of the bundled mraid.js; params is the JavaScript argument
 * list, inserted as it is.
 */
sealed class MraidJavaScriptCommand {
    object OnReadyCommand : MraidJavaScriptCommand()
    object CloseCommand : MraidJavaScriptCommand()
    object IsViewableCommand : MraidJavaScriptCommand()
    class AddEventListenerCommand(val params: String) : MraidJavaScriptCommand()
    class MaxSizeCommand(val params: String) : MraidJavaScriptCommand()
    class PlacementCommand(val params: String) : MraidJavaScriptCommand()
    class ScreenSizeCommand(val params: String) : MraidJavaScriptCommand()
    class StateCommand(val params: String) : MraidJavaScriptCommand()
    class SupportsCommand(val params: String) : MraidJavaScriptCommand()
    class OpenUrlCommand(val params: String) : MraidJavaScriptCommand()
}
