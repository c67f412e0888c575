/*
 * Stand-in for the app's backend (all the hosts the code names: api.example, city.example, ...).
 * It is a small working server on this machine: HTTP on port 80 and HTTPS on 443 (JDK
 * com.sun.net.httpserver), reached through the JVM hosts file target/stub-hosts (stubs/hosts with
 * a loopback address of the work tree's own) and trusted through the self-signed certificate
 * target/stub-tls.p12 (both made by scripts/prepare-android.sh; see surefire's argLine in pom.xml).
 * Tests and the start command call StubServer.start() (idempotent).
 *
 * HOW TO ADD ENDPOINTS (one file per area):
 *  1. Write stubs/server/com/selsavex/stub/<Area>Area.java implementing StubServer.Area:
 *       public void register(StubServer s) {
 *           s.on("city.example", "/city/get_all_city", r -> StubServer.dataJson("cities.json"));
 *           s.on("*", "/ad/*", r -> ...);           // any host; a path ending in '*' is a prefix
 *           s.qopen("user/getUserInfo", c -> ...);  // a QOPEN engine API (https://api.example/api/...)
 *           s.rest("api/user/login", r -> ...);     // a Retrofit API, client-signature checked
 *       }
 *     A Handler gets a Req (method, host, path, param(name) from query or form body, json() of the
 *     body, header(name)) and returns a JSONObject/JSONArray (sent as JSON),
 *     a String (text, no charset), a byte[] (r.contentType) or null (404); r.status sets the code.
 *     A QHandler gets a Qopen.Call (signature already checked, msg_encrypted already decrypted:
 *     c.msg()/c.json(), c.user(), c.session) and returns the inner business object (Qopen.ok(result),
 *     Qopen.status(code, msg)); the framework wraps it in the engine's envelope. Throw
 *     Qopen.Answer for another response_code (700, or c.requireCaptcha() for 701-703); c.result
 *     sets a top-level result. REST replies: Rest.reply(code, msg).put(...); Rest.user(r) is the
 *     caller by its access token.
 *  2. Add ONE line for it to AREAS below.
 *  3. Add its hosts to stubs/hosts (the certificate is remade when that file changes).
 *  4. Catalogue data goes to stubs/server/data/ (read with data(name) / dataJson(name)).
 * Shared state: Store (users, sessions, SMS codes, captchas, named tables). What arrived: received(),
 * last(path), clearLog(). No canned answers: compute replies from the request and the Store.
 */
package com.selsavex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One line per area: its endpoints. */
    static final Area[] AREAS = {
            new EngineArea(),
            new CityArea(),
            new LoginArea(),
            new MsgArea(),
            new MeArea(),
            new HomeArea(),
            new TasksArea(),
            new SignInArea(),
            new PhoneArea(),
            new GalleryArea(),
            new StartArea(),
    };

    public interface Area {
        void register(StubServer s);
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final String OWNER = "com.selsavex.stub.server";
    private static final StubServer INSTANCE = new StubServer();

    private final List<String[]> keys = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<Req> log = Collections.synchronizedList(new ArrayList<>());

    private StubServer() {
        for (Area a : AREAS) a.register(this);
    }

    /**
     * Starts the server once. Robolectric may load this class again in another sandbox: then the
     * servers of the other copy are stopped and this copy's take the ports.
     */
    public static synchronized void start() {
        Properties p = System.getProperties();
        Object[] running = (Object[]) p.get(OWNER);
        if (running != null && running[0] == StubServer.class) return;
        try {
            if (running != null) {
                ((HttpServer) running[1]).stop(0);
                ((HttpServer) running[2]).stop(0);
            }
            // The address the hosts file gives the hosts (one per work tree, see prepare-android.sh).
            InetAddress ip = InetAddress.getByName("api.example");
            HttpServer http = (HttpServer) bind(HttpServer.create(), new InetSocketAddress(ip, port("stub.http.port", 80)));
            HttpsServer https = (HttpsServer) bind(HttpsServer.create(), new InetSocketAddress(ip, port("stub.https.port", 443)));
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", INSTANCE::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            p.put(OWNER, new Object[]{StubServer.class, http, https});
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    /** Binds, waiting up to 3 minutes while another run holds the port. */
    private static HttpServer bind(HttpServer s, InetSocketAddress at) throws Exception {
        for (int i = 0; ; i++) {
            try {
                s.bind(at, 64);
                return s;
            } catch (java.net.BindException e) {
                if (i == 360) throw e;
                Thread.sleep(500);
            }
        }
    }

    private static int port(String name, int def) {
        return Integer.parseInt(System.getProperty(name, String.valueOf(def)));
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stub.keystore", System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"));
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "stubstub").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Adds more endpoints while running (a test's own). */
    public static synchronized void register(Area a) {
        a.register(INSTANCE);
    }

    /** Registers a handler for a host ("*" for any) and a path (ending in '*': a prefix). */
    public void on(String host, String path, Handler h) {
        keys.add(new String[]{host, path});
        handlers.add(h);
    }

    /** Registers a REST API of the Retrofit client at https://api.example/{path}, signature checked. */
    public void rest(String path, Handler h) {
        on("api.example", "/" + path, r -> Rest.serve(r, h));
    }

    /** Registers a QOPEN engine API at https://api.example/api/{apiPath}. */
    public void qopen(String apiPath, Qopen.QHandler h) {
        on("api.example", "/api/" + apiPath, r -> Qopen.serve(r, h));
    }

    private Handler find(String host, String path) {
        for (int i = 0; i < keys.size(); i++) {
            String[] k = keys.get(i);
            boolean hostOk = k[0].equals("*") || k[0].equalsIgnoreCase(host);
            boolean pathOk = k[1].endsWith("*") ? path.startsWith(k[1].substring(0, k[1].length() - 1)) : path.equals(k[1]);
            if (hostOk && pathOk) return handlers.get(i);
        }
        return null;
    }

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            log.add(r);
            System.out.println("[stub] " + r);
            Handler h = find(r.host, r.path);
            Object out = null;
            try {
                out = h == null ? null : h.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
                r.status = 500;
                out = String.valueOf(e);
            }
            byte[] body;
            if (out == null) {
                if (r.status == 200) r.status = 404;
                body = new byte[0];
            } else if (out instanceof JSONObject || out instanceof JSONArray) {
                r.contentType = "application/json; charset=utf-8";
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
            } else {
                if (r.contentType == null) r.contentType = "text/plain";
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (r.contentType != null) ex.getResponseHeaders().set("Content-Type", r.contentType);
            r.reply = new String(body, StandardCharsets.UTF_8);
            ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** Everything that arrived, oldest first. */
    public static List<Req> received() {
        synchronized (INSTANCE.log) {
            return new ArrayList<>(INSTANCE.log);
        }
    }

    /** The last request whose path ends with the given text, or null. */
    public static Req last(String pathEnd) {
        List<Req> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathEnd)) return all.get(i);
        }
        return null;
    }

    public static void clearLog() {
        INSTANCE.log.clear();
    }

    /** A data file of stubs/server/data/ (property stub.data points elsewhere). */
    public static String data(String name) {
        try {
            File f = new File(System.getProperty("stub.data", "stubs/server/data"), name);
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject dataJson(String name) throws Exception {
        return new JSONObject(data(name));
    }
}
