/*
 * Builds a new JSONObject on each call, holding the four integers unscaled under the keys x, y,
 * width and height.
 */
package viewstate

import org.json.JSONObject

/**
 * The JSON a view's on-screen rectangle is described with in the viewability tree.
 */
object ViewRectJson {
    @JvmStatic
    fun create(x: Int, y: Int, width: Int, height: Int): JSONObject = JSONObject().apply {
        put("x", x)
        put("y", y)
        put("width", width)
        put("height", height)
    }
}
