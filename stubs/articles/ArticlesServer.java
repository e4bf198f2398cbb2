// Stand-in for the articles API server (it can't be had): a small HTTPS server on 127.0.0.1 answering
// GET /articles?page=P&size=N with {"status":true,"message":"ok","articles":[...]}, page P of N articles
// (page 0 first) from a JSON array file. It speaks TLS 1.2 with one of the app's four suites only,
// TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, with the RSA key and certificate of a PKCS12 keystore.
// Run: java articles.ArticlesServer PORT DATA_FILE KEYSTORE PASSWORD
package articles;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public final class ArticlesServer {

    private final HttpsServer server;
    private final JsonArray articles;

    private ArticlesServer(HttpsServer server, JsonArray articles) {
        this.server = server;
        this.articles = articles;
    }

    /** Starts serving the articles of dataFile on 127.0.0.1:port (0 picks a free port). */
    public static ArticlesServer start(int port, Path dataFile, Path keyStore, String password)
            throws IOException, GeneralSecurityException {
        JsonArray articles;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            articles = new Gson().fromJson(reader, JsonArray.class);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        // The first TLS provider installed now (the JDK's, or Conscrypt under Robolectric). One engine made
        // at once readies the JDK's TLS for a Conscrypt installed later, as Robolectric does for each test.
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(keyManagers.getKeyManagers(), null, null);
        tls.createSSLEngine();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = tls.getDefaultSSLParameters();
                ssl.setProtocols(new String[] {"TLSv1.2"});
                ssl.setCipherSuites(new String[] {"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"});
                params.setSSLParameters(ssl);
            }
        });
        ArticlesServer server = new ArticlesServer(https, articles);
        https.createContext("/articles", server::answer);
        https.start();
        return server;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app's articles.base_url setting. */
    public String getBaseUrl() {
        return "https://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        int page = 0;
        int size = 10;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals("page")) {
                page = Integer.parseInt(nameValue[1]);
            } else if (nameValue.length == 2 && nameValue[0].equals("size")) {
                size = Integer.parseInt(nameValue[1]);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (long index = (long) page * size; index >= 0 && index < articles.size()
                && index < (long) (page + 1) * size; index++) {
            pageItems.add(articles.get((int) index));
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", true);
        response.addProperty("message", "ok");
        response.add("articles", pageItems);
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        ArticlesServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]), args[3]);
        System.out.println("Articles server at " + server.getBaseUrl());
    }
}
