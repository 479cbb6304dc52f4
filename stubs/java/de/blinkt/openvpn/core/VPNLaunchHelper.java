// Stand-in for the OpenVPN engine library, which no registry serves. The tunnel is a device,
// so starting a profile only checks it and reports the states a connection goes through:
// CONNECTING at once, CONNECTED posted on the main Looper; stopping reports NOPROCESS.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public final class VPNLaunchHelper {

    /** Bumped by every start and stop, so a late CONNECTED of an older start is dropped. */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private VPNLaunchHelper() {
    }

    public static void startOpenVpn(VpnProfile profile, Context context) {
        final int generation = GENERATION.incrementAndGet();
        if (profile == null || isEmpty(profile.mUsername) || isEmpty(profile.mPassword)) {
            VpnStatus.updateStateString("AUTH_FAILED", "no username or password in the profile",
                    ConnectionStatus.LEVEL_AUTH_FAILED);
            return;
        }
        Connection target = null;
        if (profile.mConnections != null) {
            for (Connection c : profile.mConnections) {
                if (c != null && !isEmpty(c.mServerName)) {
                    target = c;
                    break;
                }
            }
        }
        if (target == null) {
            VpnStatus.updateStateString("NOPROCESS", "profile has no server to connect to",
                    ConnectionStatus.LEVEL_NOTCONNECTED);
            return;
        }
        final String where = target.toString();
        VpnStatus.updateStateString("CONNECTING", "connecting to " + where,
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (GENERATION.get() == generation) {
                VpnStatus.updateStateString("CONNECTED", "connected to " + where,
                        ConnectionStatus.LEVEL_CONNECTED);
            }
        });
    }

    public static void stopOpenVpn(Context context) {
        GENERATION.incrementAndGet();
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
