/*
 * Serves every port and host name from one route table keyed by the raw path alone, so the same
 * path reaches the same route whatever the host, port or method. Each request is parsed once, with
 * the query string and any untyped or form-encoded body merged into the parameters, a later
 * duplicate name replacing an earlier one. It is recorded under its path before its route runs,
 * kept in memory for the life of the JVM. A path with no route, or a route that returns null, gets
 * 404 "not found". A route that throws gets 500 with the exception's text.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls (its backend, the login SDK's, hot update, ad offers, quotes):
 * one small HTTP/HTTPS server on this machine, answering each endpoint from the data files in
 * stubs/server/data and keeping what is posted in memory. The host names of the code point here
 * through stubs/hosts (-Djdk.net.hosts.file); the https ones trust its certificate through
 * -Djavax.net.ssl.trustStore. Ports: those of the code's URLs (80, 443, 8084, 5001).
 */
public class StandInServer {

    /** One request as the stand-in saw it: form and query parameters merged. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> headers = new LinkedHashMap<>();
        public Map<String, String> params = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String bodyText() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            String text = value instanceof String ? (String) value : JSON.toJSONString(value);
            return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** Each part's endpoints, registered at start. */
    private static final String[] ROUTES = {
            "standin.HotUpdateRoutes",
            "standin.AdRoutes",
            "standin.DownloadRoutes",
            "standin.LoginRoutes",
            "standin.AppRoutes",
    };

    private static StandInServer instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> received = new ConcurrentHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final File dataDir;

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the stand-in once for this JVM; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            StandInServer server = new StandInServer(new File(System.getProperty("standin.data", "stubs/server/data")));
            for (String name : ROUTES) {
                Class.forName(name).getMethod("register", StandInServer.class).invoke(null, server);
            }
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static synchronized StandInServer get() {
        return instance;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public File data(String relative) {
        return new File(dataDir, relative);
    }

    public byte[] readData(String relative) throws IOException {
        return Files.readAllBytes(data(relative).toPath());
    }

    public String readText(String relative) throws IOException {
        return new String(readData(relative), StandardCharsets.UTF_8);
    }

    /** What arrived at a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = received.get(path);
        return list == null ? Collections.<Request>emptyList() : new ArrayList<>(list);
    }

    private void listen() throws Exception {
        // The JDK's TLS classes set themselves up on first use; Robolectric later puts Conscrypt first among
        // the security providers, beside which that set-up fails (ECFieldF2m), for the stand-in's https and
        // the client's alike. Set them up now, before any test runs.
        SSLContext.getDefault().createSSLEngine();
        InetAddress address = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        for (int port : new int[]{80, 8084, 5001}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
            serve(server);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        serve(https);
    }

    private SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "target/standin/keystore.jks");
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.add(server);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = parse(exchange);
            received.computeIfAbsent(request.path, k -> Collections.synchronizedList(new ArrayList<>())).add(request);
            Route route = routes.get(request.path);
            reply = route == null ? Reply.notFound() : route.handle(request);
            if (reply == null) {
                reply = Reply.notFound();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.path = exchange.getRequestURI().getRawPath();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        request.body = body.toByteArray();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.get("content-type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(request.bodyText(), request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (IllegalArgumentException | IOException e) {
                // not form data: left in the body
            }
        }
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server running on " + System.getProperty("standin.address", "127.0.0.1"));
        Thread.currentThread().join();
    }
}
