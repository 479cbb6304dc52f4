package com.tallanex.privatevpn.vpn;

/**
 * Constants shared by the VPN classes, which implement this interface to use them.
 */
public interface ServiceConstants {

    /**
     * How long a pause from the notification lasts before the tunnel resumes on its own: five
     * minutes, counted down once a second in the notification.
     */
    long PAUSE_DURATION_MILLIS = 5 * 60 * 1000L;
}
