// Stand-in for the AndroidNetworkTools library, which no registry serves: checks whether an
// address answers, with InetAddress.isReachable(timeout) timed by System.nanoTime, on a
// background thread, and reports each check and a summary to a listener.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.InetAddress;

public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private final String address;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        if (timeOutMillis < 0) throw new IllegalArgumentException("timeout must not be negative");
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /** Number of checks; 0 means keep checking until the thread is interrupted. */
    public Ping setTimes(int times) {
        if (times < 0) throw new IllegalArgumentException("times must not be negative");
        this.times = times;
        return this;
    }

    /** Runs the checks on a new daemon thread and returns at once. */
    public Ping doPing(final PingListener listener) {
        Thread thread = new Thread(() -> run(listener), "Ping " + address);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void run(PingListener listener) {
        InetAddress inet;
        try {
            if (address == null || address.isEmpty()) throw new IllegalArgumentException("no address to ping");
            inet = InetAddress.getByName(address);
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        long sent = 0;
        long lost = 0;
        float total = 0;
        float min = Float.MAX_VALUE;
        float max = 0;
        while ((times == 0 || sent < times) && !Thread.currentThread().isInterrupted()) {
            boolean reachable;
            long start = System.nanoTime();
            try {
                reachable = inet.isReachable(timeOutMillis);
            } catch (Exception e) {
                listener.onError(e);
                return;
            }
            float ms = (System.nanoTime() - start) / 1_000_000f;
            sent++;
            if (reachable) {
                total += ms;
                min = Math.min(min, ms);
                max = Math.max(max, ms);
            } else {
                lost++;
            }
            listener.onResult(new PingResult(inet, reachable, ms));
        }
        long answered = sent - lost;
        listener.onFinished(new PingStats(inet, sent, lost,
                answered > 0 ? total / answered : 0, answered > 0 ? min : 0, answered > 0 ? max : 0));
    }
}
