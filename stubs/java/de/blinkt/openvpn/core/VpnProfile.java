// Stand-in for the OpenVPN engine library, which no registry serves: the profile that
// ConfigParser.convertProfile builds from .ovpn text and MainActivityViewModel then edits.
// Only the fields this project reads or writes, plus those convertProfile fills.
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Values of mAuthenticationType. */
    public static final int TYPE_CERTIFICATES = 0;
    public static final int TYPE_USERPASS = 1;

    public String mName;
    public String mUsername;
    public String mPassword;
    /** Extra directives appended to the configuration, one per line. */
    public String mCustomConfigOptions = "";
    public Connection[] mConnections = new Connection[0];
    /** Routes kept out of the tunnel (space separated). */
    public String mExcludedRoutes;
    public String mCipher;
    /** Digest from the `auth` directive, or null. */
    public String mAuth;
    public int mAuthenticationType = TYPE_CERTIFICATES;
    /** Text of an inline &lt;ca&gt; block, or null. */
    public String mCaInline;

    @Override
    public String toString() {
        return "VpnProfile(" + mName + ", " + java.util.Arrays.toString(mConnections) + ")";
    }
}
