// Stand-in for the WireGuard Android library, which no registry serves. The tunnel itself is a
// device, so bringing it up or down just succeeds; setState records the resulting state and
// tells the listener.
package com.wireguard.android.model;

import com.wireguard.android.config.Config;

public class Tunnel {

    public enum State { DOWN, TOGGLE, UP }

    public interface OnStateChangedListener {
        void onStateChanged(State newState);
    }

    private final String name;
    private Config config;
    private State state;
    private OnStateChangedListener listener;

    public Tunnel(String name, Config config, State state) {
        this.name = name;
        this.config = config;
        this.state = state == State.UP ? State.UP : State.DOWN;
    }

    public String getName() {
        return name;
    }

    public synchronized Config getConfig() {
        return config;
    }

    public synchronized void setConfig(Config config) {
        this.config = config;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized void setListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the tunnel to UP or DOWN (TOGGLE flips the current state) and returns the resulting
     * state. The listener is told the resulting state on every call, also when it was already
     * so, since callers wait for that report after each request.
     */
    public State setState(State requested) {
        State result;
        OnStateChangedListener l;
        synchronized (this) {
            if (requested == State.TOGGLE) {
                result = state == State.UP ? State.DOWN : State.UP;
            } else {
                result = requested;
            }
            state = result;
            l = listener;
        }
        if (l != null) l.onStateChanged(result);
        return result;
    }

    @Override
    public String toString() {
        return "Tunnel(" + name + ", " + getState() + ")";
    }
}
