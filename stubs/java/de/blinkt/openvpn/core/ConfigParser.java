// Stand-in for the OpenVPN engine library, which no registry serves: reads .ovpn client text
// ("directive args" lines, # and ; comments, inline <tag>...</tag> blocks) and turns it into a
// VpnProfile with one Connection per `remote`. Written from this project's callers only.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        private static final long serialVersionUID = 1L;

        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Each directive line as its words, the directive first, in file order. */
    private final List<List<String>> directives = new ArrayList<>();
    private String caInline;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String raw;
        int lineNo = 0;
        while ((raw = in.readLine()) != null) {
            lineNo++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.startsWith("</")) {
                throw new ConfigParseError("line " + lineNo + ": closing tag without opening: " + line);
            }
            if (line.startsWith("<")) {
                if (!line.endsWith(">") || line.length() < 3) {
                    throw new ConfigParseError("line " + lineNo + ": cannot read tag " + line);
                }
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                boolean closed = false;
                while ((inner = in.readLine()) != null) {
                    lineNo++;
                    if (inner.trim().equals("</" + tag + ">")) {
                        closed = true;
                        break;
                    }
                    body.append(inner).append('\n');
                }
                if (!closed) throw new ConfigParseError("unterminated <" + tag + "> block");
                // Only an inline <ca> block is kept and every other tag's text is dropped, so
                // inline <cert>, <key> or <connection> blocks end up nowhere in the profile,
                // unlike the OpenVPN for Android library, which keeps inline certificates and keys
                // and reads <connection> blocks as server entries.
                if (tag.equals("ca")) caInline = body.toString();
                continue;
            }
            List<String> words = split(line, lineNo);
            if (!words.get(0).matches("[a-z0-9][a-z0-9-]*")) {
                throw new ConfigParseError("line " + lineNo + ": cannot read " + line);
            }
            directives.add(words);
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (find("client") == null) {
            throw new ConfigParseError("not a client configuration (no `client` directive)");
        }
        String defaultPort = arg(find("port"), 1, "1194");
        boolean defaultUdp = isUdp(arg(find("proto"), 1, "udp"));

        List<Connection> connections = new ArrayList<>();
        for (List<String> d : directives) {
            if (!d.get(0).equals("remote")) continue;
            if (d.size() < 2) throw new ConfigParseError("`remote` without a host");
            Connection c = new Connection();
            c.mServerName = d.get(1);
            c.mServerPort = checkPort(arg(d, 2, defaultPort));
            c.mUseUdp = d.size() > 3 ? isUdp(d.get(3)) : defaultUdp;
            connections.add(c);
        }
        if (connections.isEmpty()) throw new ConfigParseError("no `remote` in the configuration");

        List<String> proxy = find("http-proxy");
        Connection.ProxyType proxyType = Connection.ProxyType.HTTP;
        if (proxy == null) {
            proxy = find("socks-proxy");
            proxyType = Connection.ProxyType.SOCKS5;
        }
        if (proxy != null) {
            if (proxy.size() < 2) throw new ConfigParseError("`" + proxy.get(0) + "` without a host");
            for (Connection c : connections) {
                c.mProxyType = proxyType;
                c.mProxyName = proxy.get(1);
                c.mProxyPort = checkPort(arg(proxy, 2, proxyType == Connection.ProxyType.HTTP ? "8080" : "1080"));
            }
        }

        VpnProfile profile = new VpnProfile();
        profile.mName = "Imported profile";
        profile.mConnections = connections.toArray(new Connection[0]);
        String cipher = arg(find("cipher"), 1, null);
        if (cipher == null) {
            String list = arg(find("data-ciphers"), 1, null);
            if (list != null) cipher = list.split(":")[0];
        }
        profile.mCipher = cipher;
        profile.mAuth = arg(find("auth"), 1, null);
        if (find("auth-user-pass") != null) profile.mAuthenticationType = VpnProfile.TYPE_USERPASS;
        profile.mCaInline = caInline;
        return profile;
    }

    private List<String> find(String name) {
        List<String> last = null;
        for (List<String> d : directives) {
            if (d.get(0).equals(name)) last = d;
        }
        return last;
    }

    private static String arg(List<String> d, int index, String fallback) {
        return d != null && d.size() > index ? d.get(index) : fallback;
    }

    private static boolean isUdp(String proto) throws ConfigParseError {
        String p = proto.toLowerCase(Locale.ROOT);
        if (p.equals("udp") || p.equals("udp4") || p.equals("udp6")) return true;
        if (p.startsWith("tcp") && p.matches("tcp[46]?(-client)?")) return false;
        throw new ConfigParseError("unknown proto " + proto);
    }

    private static String checkPort(String port) throws ConfigParseError {
        try {
            int p = Integer.parseInt(port);
            if (p >= 1 && p <= 65535) return port;
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new ConfigParseError("bad port " + port);
    }

    /** Splits on blanks; "double quoted" words may hold blanks. */
    private static List<String> split(String line, int lineNo) throws ConfigParseError {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (char ch : line.toCharArray()) {
            if (ch == '"') {
                quoted = !quoted;
                inWord = true;
            } else if (!quoted && Character.isWhitespace(ch)) {
                if (inWord) words.add(word.toString());
                word.setLength(0);
                inWord = false;
            } else {
                word.append(ch);
                inWord = true;
            }
        }
        if (quoted) throw new ConfigParseError("line " + lineNo + ": unclosed quote");
        if (inWord) words.add(word.toString());
        return words;
    }
}
