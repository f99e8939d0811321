/*
 * Stand-in for Unity's player view (libunity is not available here): a FrameLayout that the activity shows, taking the
 * lifecycle and input calls, and the static UnitySendMessage through which Java answers the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /**
     * Every message sent to the game, as "object.method message", in the order sent.
     */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The player's state as the lifecycle calls leave it: "resumed", "paused", "stopped" or "destroyed".
     */
    private String state = "created";

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Hands a message to the game object's method, as the game receives it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        messages.add(line);
        System.out.println(line);
    }

    public void newIntent(Intent intent) {
    }

    public void resume() {
        state = "resumed";
    }

    public void pause() {
        state = "paused";
    }

    public void stop() {
        state = "stopped";
    }

    public void destroy() {
        state = "destroyed";
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * The game takes input only while it runs.
     */
    public boolean injectEvent(InputEvent event) {
        return "resumed".equals(state);
    }
}
