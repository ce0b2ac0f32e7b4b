package com.elang.game.model;

/**
 * Stand-in for the channel SDK's sign-in answer (not part of this project).
 */
public class CallbackInfo {
    public String uid;
    public String token;
    public String time;

    @Override
    public String toString() {
        return "uid=" + uid + " token=" + token + " time=" + time;
    }
}
