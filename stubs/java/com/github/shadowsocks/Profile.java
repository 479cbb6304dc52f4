// Stand-in for the Shadowsocks library, which no registry serves: the proxy profile that
// MainActivityViewModel fills (server host and port, password and method, taken as given).
package com.github.shadowsocks;

import java.io.Serializable;

public class Profile implements Serializable {
    private static final long serialVersionUID = 1L;

    public String host;
    public int remotePort;
    public String password;
    public String method;

    @Override
    public String toString() {
        // The password is never printed.
        return "Profile(" + host + ":" + remotePort + ", " + method + ")";
    }
}
