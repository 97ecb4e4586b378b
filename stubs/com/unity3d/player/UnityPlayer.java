// Stand-in for the Unity engine's player (com.unity3d.player), which is not rebuilt here: a plain
// view that takes the pause/resume/quit calls and keeps every UnitySendMessage, so that runs and
// tests can read what the app sends to the engine.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** One message to the engine: the game object, its method and the payload. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String payload;

        Message(String gameObject, String method, String payload) {
            this.gameObject = gameObject;
            this.method = method;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + payload + ")";
        }
    }

    private static final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

    private boolean paused = true;
    private boolean quit;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Unity delivers this to the named method of the named GameObject in the running scene; here
     * nothing reaches any scene, and the call is only appended to messages.
     */
    public static void UnitySendMessage(String gameObject, String method, String payload) {
        messages.add(new Message(gameObject, method, payload));
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> sentMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearSentMessages() {
        messages.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!quit) {
            paused = false;
        }
    }

    public void quit() {
        quit = true;
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
