/*
 * Extends GameActivity without adding members, leaving it open for subclassing.
 */
package activity

import com.google.androidgamesdk.GameActivity

public open class GameActivityImpl : GameActivity()
