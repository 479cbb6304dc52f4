// Stand-in for the Shadowsocks library, which no registry serves. The proxy is a host program,
// so this only records the configuration, the current profile and whether the proxy runs.
package com.github.shadowsocks;

import android.content.Context;

import kotlin.reflect.KClass;

public final class ShadowsocksService {

    private static Context appContext;
    private static KClass<?> configureClass;
    private static Profile currentProfile;
    private static boolean running;

    private ShadowsocksService() {
    }

    /** Records the application and the activity a notification of the proxy would open. */
    public static synchronized void init(Context context, KClass<?> configureActivity) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        configureClass = configureActivity;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Starts the proxy with the current profile. Returns whether it runs: false, and not
     * running, when there is no profile or it lacks a host, a port in 1..65535, a password or a
     * method.
     */
    public static synchronized boolean startService(Context context) {
        Profile p = currentProfile;
        running = p != null && notEmpty(p.host) && p.remotePort >= 1 && p.remotePort <= 65535
                && notEmpty(p.password) && notEmpty(p.method);
        return running;
    }

    public static synchronized void stopService() {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
