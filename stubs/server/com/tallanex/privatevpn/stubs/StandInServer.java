/*
 * Stand-in for the app's two API servers, its IP-address service and its image host. Not the real
 * service: a small local server for builds and tests, where the real hosts cannot be reached.
 *
 * - Two HTTPS listeners on 127.0.0.1 (main and backup API, same content, self-signed certificate
 *   made at start-up with the JDK's keytool; trustStore() holds that certificate) answer GET /v3/mac/account and GET /v3/mac/servers
 *   for a correct Basic Authorization header ("email:password" from the data file), 401 otherwise.
 * - One plain HTTP listener answers GET / (any query) with {"ip":"<caller's address>"}.
 * - Every listener answers GET /flags/<code>.png and GET /version/0.4/assets/img/icons/Service_*
 *   with a small solid-colour PNG (colour derived from the name); other paths give 404.
 *
 * "{images}" in a server's flag_url is replaced by the plain listener's base URL, for example
 * http://127.0.0.1:PORT/flags/se.png. The app is pointed at it through AppConstant:
 * apiServer = "127.0.0.1:" + apiPort(), api2Server = "127.0.0.1:" + backupApiPort(),
 * ipApiBaseUrl = plainBaseUrl().
 */
package com.tallanex.privatevpn.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    private static final String HOST = "127.0.0.1";
    private static final char[] STORE_PASSWORD = "standin".toCharArray();
    private static final String ICONS = "/version/0.4/assets/img/icons/Service_";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonArray accounts;
    private final String serversTemplate;
    private final int wantedApiPort, wantedBackupPort, wantedPlainPort;
    private HttpsServer api, backupApi;
    private HttpServer plain;
    private ExecutorService executor;
    private File trustStore;

    /** Listens on ephemeral ports. */
    public StandInServer(File dataFile) throws IOException {
        this(dataFile, 0, 0, 0);
    }

    /** A port of 0 means an ephemeral port. */
    public StandInServer(File dataFile, int apiPort, int backupApiPort, int plainPort) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        accounts = data.getAsJsonArray("accounts");
        serversTemplate = GSON.toJson(data.getAsJsonArray("servers"));
        wantedApiPort = apiPort;
        wantedBackupPort = backupApiPort;
        wantedPlainPort = plainPort;
    }

    /** Loads the data file and starts all three listeners. */
    public static StandInServer startFrom(File dataFile) throws Exception {
        StandInServer server = new StandInServer(dataFile);
        server.start();
        return server;
    }

    public synchronized void start() throws Exception {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        trustStore = File.createTempFile("standin-trust", ".p12");
        trustStore.deleteOnExit();
        SSLContext ssl = selfSignedContext(trustStore);
        InetAddress loopback = InetAddress.getByName(HOST);
        api = HttpsServer.create(new InetSocketAddress(loopback, wantedApiPort), 0);
        backupApi = HttpsServer.create(new InetSocketAddress(loopback, wantedBackupPort), 0);
        plain = HttpServer.create(new InetSocketAddress(loopback, wantedPlainPort), 0);
        for (HttpsServer s : new HttpsServer[] {api, backupApi}) {
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/v3/mac/", closing(this::handleApi));
        }
        plain.createContext("/", closing(this::handlePlain));
        for (HttpServer s : new HttpServer[] {api, backupApi, plain}) {
            s.createContext("/flags/", closing(this::handleImage));
            s.createContext("/version/0.4/assets/img/icons/", closing(this::handleImage));
            s.setExecutor(executor);
            s.start();
        }
    }

    public int apiPort() { return api.getAddress().getPort(); }
    public int backupApiPort() { return backupApi.getAddress().getPort(); }
    public int plainPort() { return plain.getAddress().getPort(); }
    /** "127.0.0.1:port", the form AppConstant.apiServer takes. */
    public String apiHost() { return HOST + ":" + apiPort(); }
    public String backupApiHost() { return HOST + ":" + backupApiPort(); }
    /** "http://127.0.0.1:port/", the form AppConstant.ipApiBaseUrl takes. */
    public String plainBaseUrl() { return "http://" + HOST + ":" + plainPort() + "/"; }
    /** A PKCS12 trust store (password "standin") that holds only this server's certificate. */
    public File trustStore() { return trustStore; }

    /** Stops the main API listener only (the backup keeps answering). */
    public synchronized void stopApi() { if (api != null) { api.stop(0); } }
    public synchronized void stopBackupApi() { if (backupApi != null) { backupApi.stop(0); } }

    public synchronized void stop() {
        stopApi();
        stopBackupApi();
        if (plain != null) plain.stop(0);
        if (executor != null) executor.shutdownNow();
        if (trustStore != null) trustStore.delete();
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"GET".equals(ex.getRequestMethod())) { send(ex, 405, "application/json", bytes("{}")); return; }
        if (!path.equals("/v3/mac/account") && !path.equals("/v3/mac/servers")) { notFound(ex); return; }
        JsonObject account = authorize(ex.getRequestHeaders().getFirst("Authorization"));
        if (account == null) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
            send(ex, 401, "application/json", bytes("{\"error\":\"unauthorized\"}"));
        } else if (path.endsWith("/account")) {
            JsonObject copy = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> e : account.entrySet()) {
                if (!e.getKey().equals("password")) copy.add(e.getKey(), e.getValue());
            }
            send(ex, 200, "application/json", bytes(GSON.toJson(copy)));
        } else {
            String images = "http://" + HOST + ":" + plainPort();
            send(ex, 200, "application/json", bytes(serversTemplate.replace("{images}", images)));
        }
    }

    /** The account whose email and password match the Basic header, or null. */
    private JsonObject authorize(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) return null;
        String email = decoded.substring(0, colon), password = decoded.substring(colon + 1);
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("email").getAsString().equals(email) && a.get("password").getAsString().equals(password)) return a;
        }
        return null;
    }

    private void handlePlain(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().equals("/")) { notFound(ex); return; }
        JsonObject body = new JsonObject();
        body.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        send(ex, 200, "application/json", bytes(GSON.toJson(body)));
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean flag = path.matches("/flags/[A-Za-z0-9_-]+\\.png");
        boolean icon = path.startsWith(ICONS) && path.length() > ICONS.length();
        if (!"GET".equals(ex.getRequestMethod()) || !(flag || icon)) { notFound(ex); return; }
        send(ex, 200, "image/png", png(path.substring(path.lastIndexOf('/') + 1)));
    }

    /** A 24x16 solid-colour PNG whose colour follows from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = (name.hashCode() * 0x9E3779B1) & 0xFFFFFF;
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 24; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Closes the exchange whatever the handler did. */
    private static HttpHandler closing(HttpHandler handler) {
        return ex -> {
            try {
                handler.handle(ex);
            } finally {
                ex.close();
            }
        };
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "application/json", bytes("{\"error\":\"not found\"}"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    /**
     * A fresh RSA key and self-signed certificate for 127.0.0.1/localhost, made by keytool; the
     * certificate alone is written to trustFile.
     */
    private static SSLContext selfSignedContext(File trustFile) throws Exception {
        Path dir = Files.createTempDirectory("standin-tls");
        File store = dir.resolve("standin.p12").toFile();
        try {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD),
                    "-keypass", new String(STORE_PASSWORD), "-noprompt")
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            InputStream pin = p.getInputStream();
            for (int n; (n = pin.read(buf)) > 0; ) output.write(buf, 0, n);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + output.toString("UTF-8"));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store.toPath())) { ks.load(in, STORE_PASSWORD); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD);
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("standin", ks.getCertificate("standin"));
            try (OutputStream out = Files.newOutputStream(trustFile.toPath())) { trust.store(out, STORE_PASSWORD); }
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } finally {
            store.delete();
            dir.toFile().delete();
        }
    }

    /** Args: [dataFile] [apiPort backupApiPort plainPort]; default data file stubs/server/standin-data.json. */
    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/standin-data.json");
        StandInServer server = args.length >= 4
                ? new StandInServer(data, Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]))
                : new StandInServer(data);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("apiPort=" + server.apiPort());
        System.out.println("backupApiPort=" + server.backupApiPort());
        System.out.println("plainPort=" + server.plainPort());
        System.out.flush();
        Thread.currentThread().join();
    }
}
