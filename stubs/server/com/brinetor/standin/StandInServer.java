// Stand-in (stubs/): part of the small server that stands in for the app's backend and WLAN portal, which can't be had here.
package com.brinetor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (the host of Configs.SERVER_URL) and for the WLAN portal.
 * The app reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port),
 * so requests come in proxy form and are told apart by their host. The portal's login and logoff
 * are served over HTTPS on a second port, with the certificate in stubs/server/portal.p12
 * (password "standin", for 127.0.0.1), which the app's JVM trusts as its trust store.
 */
public class StandInServer {

    /** Host of the app's Configs.SERVER_URL. */
    public static final String BACKEND_HOST = "203.0.113.10";

    private final HttpServer http;
    private final HttpsServer https;
    private final Backend backend;
    public final State state;

    private StandInServer(HttpServer http, HttpsServer https, State state) {
        this.state = state;
        this.http = http;
        this.https = https;
        this.backend = new Backend(state);
        // 各业务区的接口
        LoginApi.register(backend);
        MessageApi.register(backend);
        FeedbackApi.register(backend);
        PwdApi.register(backend);
        ShellApi.register(backend);
        SettingsApi.register(backend);
        FlowApi.register(backend);
        OrderApi.register(backend);
        FlowZoneApi.register(backend);
        BroadbandApi.register(backend);
        MealApi.register(backend);
        BillApi.register(backend);
        JobsApi.register(backend);
        VideoApi.register(backend);
    }

    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(portalTls()));
        StandInServer server = new StandInServer(http, https, State.load());
        http.createContext("/", server::dispatch);
        https.createContext("/", server::dispatch);
        http.start();
        https.start();
        return server;
    }

    private static SSLContext portalTls() throws IOException {
        try (FileInputStream in = new FileInputStream("stubs/server/portal.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        }
        try {
            if (host.equals(BACKEND_HOST)) {
                backend.handle(ex);
            } else {
                portal(ex);
            }
        } finally {
            ex.close();
        }
    }

    /** WLAN portal: the probe host and the portal's own 127.0.0.1 URLs. */
    private void portal(HttpExchange ex) throws IOException {
        PortalApi.handle(state, ex, https.getAddress().getPort());
    }

    static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server on 127.0.0.1:" + server.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + "), portal HTTPS on port "
                + server.https.getAddress().getPort());
    }
}
