// Stand-in for the WireGuard Android library, which no registry serves: parses wg-quick text
// ([Interface] and [Peer] sections of "Key = Value" lines) into key/value maps. Values, keys
// included, are taken as given and not decoded or checked.
package com.wireguard.android.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Config {

    private final Map<String, String> interfaceSection;
    private final List<Map<String, String>> peers;

    private Config(Map<String, String> interfaceSection, List<Map<String, String>> peers) {
        this.interfaceSection = Collections.unmodifiableMap(interfaceSection);
        this.peers = Collections.unmodifiableList(peers);
    }

    /**
     * Reads wg-quick text. Throws IOException for text without an [Interface] section, a second
     * [Interface], an unknown section, or a line that is neither blank, a # comment, a section
     * header nor "Key = Value" inside a section. A repeated key joins its values with ", ".
     */
    public static Config from(InputStream stream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        Map<String, String> iface = null;
        List<Map<String, String>> peers = new ArrayList<>();
        Map<String, String> current = null;
        String raw;
        int lineNo = 0;
        while ((raw = in.readLine()) != null) {
            lineNo++;
            int hash = raw.indexOf('#');
            String line = (hash >= 0 ? raw.substring(0, hash) : raw).trim();
            if (line.isEmpty()) continue;
            if (line.equalsIgnoreCase("[Interface]")) {
                if (iface != null) throw new IOException("line " + lineNo + ": second [Interface] section");
                iface = new LinkedHashMap<>();
                current = iface;
            } else if (line.equalsIgnoreCase("[Peer]")) {
                current = new LinkedHashMap<>();
                peers.add(current);
            } else if (line.startsWith("[")) {
                throw new IOException("line " + lineNo + ": unknown section " + line);
            } else {
                int eq = line.indexOf('=');
                if (current == null || eq <= 0) throw new IOException("line " + lineNo + ": cannot read " + line);
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (!key.matches("[A-Za-z][A-Za-z0-9]*")) throw new IOException("line " + lineNo + ": bad key " + key);
                current.merge(key, value, (a, b) -> a + ", " + b);
            }
        }
        if (iface == null) throw new IOException("no [Interface] section");
        return new Config(iface, peers);
    }

    /** The [Interface] keys and values, in file order. */
    public Map<String, String> getInterface() {
        return interfaceSection;
    }

    /** Each [Peer] section's keys and values, in file order. */
    public List<Map<String, String>> getPeers() {
        return peers;
    }

    @Override
    public String toString() {
        // Keys are left out: the private key must not reach logs.
        return "Config(interface keys " + interfaceSection.keySet() + ", " + peers.size() + " peer(s))";
    }
}
