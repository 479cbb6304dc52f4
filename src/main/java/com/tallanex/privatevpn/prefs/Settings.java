package com.tallanex.privatevpn.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallanex.privatevpn.ui.protocol.port.Port;

/**
 * Settings kept in their own preferences file, apart from the app's shared preferences.
 */
public class Settings {

    private static final String PREFERENCES_NAME = "settings";
    private static final String KEY_START_ON_BOOT = "start_on_boot";
    private static final String KEY_OPENVPN_PORT = "openvpn_port";

    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Off until the user turns it on.
     */
    public boolean isStartOnBootEnabled() {
        return preferences.getBoolean(KEY_START_ON_BOOT, false);
    }

    public void enableStartOnBoot(boolean enabled) {
        preferences.edit().putBoolean(KEY_START_ON_BOOT, enabled).apply();
    }

    /**
     * Stores the port picked with the protocol, by its name.
     */
    public void setOpenVPNPort(Port port) {
        preferences.edit().putString(KEY_OPENVPN_PORT, port.name()).apply();
    }
}
