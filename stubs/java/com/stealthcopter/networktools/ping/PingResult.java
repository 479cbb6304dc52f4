// Stand-in for the AndroidNetworkTools library, which no registry serves: the outcome of one
// reachability check and the time it took, as measured by Ping.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {

    private final InetAddress address;
    private final boolean reachable;
    private final float timeTaken;

    public PingResult(InetAddress address, boolean reachable, float timeTaken) {
        this.address = address;
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean isReachable() {
        return reachable;
    }

    /** Measured time of the check in milliseconds (for an unreachable address, until it gave up). */
    public float getTimeTaken() {
        return timeTaken;
    }

    @Override
    public String toString() {
        return "PingResult(" + address + ", reachable=" + reachable + ", " + timeTaken + " ms)";
    }
}
