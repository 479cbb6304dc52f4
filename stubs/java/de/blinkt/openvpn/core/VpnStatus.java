// Stand-in for the OpenVPN engine library, which no registry serves: the process-wide record
// of the tunnel state and the listeners told of each change.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public final class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, ConnectionStatus level);
    }

    private static final List<StateListener> LISTENERS = new ArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    private VpnStatus() {
    }

    /** True only while a profile is connecting or connected. */
    public static synchronized boolean isVPNActive() {
        return lastLevel == ConnectionStatus.LEVEL_CONNECTED
                || lastLevel == ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED
                || lastLevel == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
    }

    /** Adds the listener and tells it the current state at once. */
    public static void addStateListener(StateListener listener) {
        String state;
        String message;
        ConnectionStatus level;
        synchronized (VpnStatus.class) {
            if (!LISTENERS.contains(listener)) LISTENERS.add(listener);
            state = lastState;
            message = lastMessage;
            level = lastLevel;
        }
        listener.updateState(state, message, level);
    }

    public static synchronized void removeStateListener(StateListener listener) {
        LISTENERS.remove(listener);
    }

    /** Records the new state and tells every listener. */
    public static void updateStateString(String state, String msg, ConnectionStatus level) {
        List<StateListener> snapshot;
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = msg == null ? "" : msg;
            lastLevel = level;
            snapshot = new ArrayList<>(LISTENERS);
        }
        for (StateListener listener : snapshot) {
            listener.updateState(state, msg == null ? "" : msg, level);
        }
    }
}
