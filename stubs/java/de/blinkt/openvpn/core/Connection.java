// Stand-in for the OpenVPN engine library, which no registry serves: one server entry of a
// profile (host, port, transport and proxy), as ConfigParser fills it and MainActivityViewModel
// rewrites it. Written from this project's callers only.
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ProxyType { NONE, HTTP, SOCKS5, ORBOT }

    public String mServerName = "";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public ProxyType mProxyType = ProxyType.NONE;
    public String mProxyName = "";
    public String mProxyPort = "";

    @Override
    public String toString() {
        String s = mServerName + ":" + mServerPort + (mUseUdp ? "/udp" : "/tcp");
        return mProxyType == ProxyType.NONE ? s : s + " via " + mProxyType + " " + mProxyName + ":" + mProxyPort;
    }
}
