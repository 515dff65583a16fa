// Stand-in for the radio API server (api.streams.example, not part of this project): a small
// HTTPS server on 127.0.0.1 that answers the app's request.php actions from a stations data file
// (stubs/data/stations.json) and serves the logos and audio streams the stations name.
package radioapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class RadioApiServer {
    /** Password of the key store and of the trust store this server writes. */
    public static final String PASSWORD = "radioapi";
    private static final int TOP_LIMIT = 20;

    private final List<Map<String, Object>> stations;
    private final List<Map<String, Object>> categories;
    private final Path dir;
    private final Path trustStore;
    private final ExecutorService pool;
    private final HttpsServer http;
    private final String base;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastQueries = new ConcurrentHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private RadioApiServer(Path dataFile) throws IOException, GeneralSecurityException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8));
        stations = (List<Map<String, Object>>) data.get("stations");
        categories = (List<Map<String, Object>>) data.get("categories");
        dir = Files.createTempDirectory("radioapi");
        Path keyStoreFile = dir.resolve("server.p12");
        keytool("-genkeypair", "-alias", "radioapi", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        KeyStore keys = load(keyStoreFile);
        // The trust store holds this server's certificate and the JDK's own authorities.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            jdk.load(in, "changeit".toCharArray());
            for (Enumeration<String> e = jdk.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();
                if (jdk.isCertificateEntry(alias)) {
                    trust.setCertificateEntry(alias, jdk.getCertificate(alias));
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            System.err.println("radioapi: JDK authorities not added to the trust store: " + e);
        }
        trust.setCertificateEntry("radioapi-127.0.0.1", keys.getCertificate("radioapi"));
        trustStore = dir.resolve("truststore.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        // JDK providers by name, so the server side does not change when Conscrypt is installed.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radioapi");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        base = "https://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Reads the data file, makes the certificate, binds a free port on 127.0.0.1 and starts serving. */
    public static RadioApiServer start(Path dataFile) throws IOException {
        try {
            RadioApiServer server = new RadioApiServer(dataFile);
            server.http.start();
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Runs the server alone: args[0] is the data file. Prints where it listens. */
    public static void main(String[] args) throws Exception {
        RadioApiServer server = start(Path.of(args.length > 0 ? args[0] : "stubs/data/stations.json"));
        System.out.println("radioapi base " + server.baseForApp() + "  trust store " + server.trustStorePath()
                + " (PKCS12, password " + PASSWORD + ")");
        Thread.currentThread().join();
    }

    /** The app's baseUrl form: "//127.0.0.1:PORT/v3/A/prod". */
    public String baseForApp() {
        return base.substring("https:".length()) + "/v3/A/prod";
    }

    /** "https://127.0.0.1:PORT", what {base} in the data file becomes. */
    public String baseUrl() {
        return base;
    }

    public Path trustStorePath() {
        return trustStore;
    }

    /** Makes this JVM trust this server (and the JDK's authorities); call before the first TLS use. */
    public void trustInThisJvm() throws IOException {
        trustInThisJvm(trustStore);
    }

    /**
     * Points javax.net.ssl.trustStore at the file, which TrustManagerFactory.init((KeyStore) null)
     * reads (OkHttp's default trust, also through Conscrypt), and sets the default SSLContext and
     * HttpsURLConnection socket factory to a context trusting it.
     */
    public static void trustInThisJvm(Path trustStoreFile) throws IOException {
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(load(trustStoreFile));
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Requests answered for an action (bad keys are counted under "rejected"). */
    public int count(String action) {
        AtomicInteger n = counts.get(action);
        return n == null ? 0 : n.get();
    }

    /** counterPlus1 / okPlus1 answered for one station. */
    public int count(String action, int idRadio) {
        return count(action + "#" + idRadio);
    }

    /** The decoded query of the last answered request of an action, or null. */
    public Map<String, String> lastQuery(String action) {
        return lastQueries.get(action);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var files = Files.list(dir)) {
            for (Path p : files.collect(Collectors.toList())) {
                Files.deleteIfExists(p);
            }
            Files.deleteIfExists(dir);
        } catch (IOException e) {
            // temp files only
        }
    }

    private static KeyStore load(Path file) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.endsWith("/request.php")) {
                api(ex);
            } else if (path.startsWith("/logo/") && name.matches("\\d+\\.png")) {
                byte[] png = media.computeIfAbsent(path, k -> Media.logoPng(Integer.parseInt(name.replace(".png", "")), 96));
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/stream/") && !name.startsWith("dead") && !name.isEmpty()) {
                // One tone per station: the pitch follows the digits of the file name.
                String digits = name.replaceAll("\\D", "");
                int hz = 330 + (digits.isEmpty() ? 0 : Integer.parseInt(digits.substring(0, Math.min(6, digits.length()))) * 37 % 400);
                send(ex, 200, "audio/wav", media.computeIfAbsent("tone" + hz, k -> Media.toneWav(hz, 30)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static final class BadRequest extends RuntimeException {
        final int status;

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String action = q.getOrDefault("action", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        try {
            answer.put("results", answer(action, q, answer));
            counts.computeIfAbsent(action, k -> new AtomicInteger()).incrementAndGet();
            lastQueries.put(action, q);
        } catch (BadRequest | NumberFormatException e) {
            status = e instanceof BadRequest ? ((BadRequest) e).status : 400;
            if (status == 403) {
                counts.computeIfAbsent("rejected", k -> new AtomicInteger()).incrementAndGet();
            }
            answer.clear();
            answer.put("error", e.getMessage());
        }
        send(ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private List<Object> answer(String action, Map<String, String> q, Map<String, Object> answer) {
        String text = q.getOrDefault("q", "");
        switch (action) {
            case "getTopRadios":
                return top(q.get("language"), q.get("country"), q.get("lat"), q.get("lon"));
            case "getRadios": {
                checkKey(q, text, 0);
                List<Object> out = new ArrayList<>();
                for (String id : text.split("\\D+")) {
                    Map<String, Object> st = id.isEmpty() ? null : station(Integer.parseInt(id));
                    if (st != null) {
                        out.add(out(st, false));
                    }
                }
                return out;
            }
            case "getRadio": {
                int id = Integer.parseInt(q.getOrDefault("idRadio", ""));
                checkKey(q, "", id);
                Map<String, Object> st = station(id);
                return st == null ? List.of() : List.of(out(st, true));
            }
            case "search":
                checkKey(q, text, 0);
                return matching(q, st -> matchesText(st, text));
            case "searchByCategoryID": {
                int id = Integer.parseInt(text);
                checkKey(q, "", id);
                return matching(q, st -> ((List<?>) st.getOrDefault("categories", List.of())).contains((double) id));
            }
            case "getSmartCategories":
                return smartCategories(q.getOrDefault("language", "en"));
            case "counterPlus1":
            case "okPlus1": {
                int id = Integer.parseInt(q.getOrDefault("idRadio", ""));
                checkKey(q, "", id);
                AtomicInteger n = counts.computeIfAbsent(action + "#" + id, k -> new AtomicInteger());
                answer.put("idRadio", id);
                answer.put("count", n.incrementAndGet());
                return List.of();
            }
            default:
                throw new BadRequest(400, "unknown action");
        }
    }

    /**
     * The key the app sends, computed from the same inputs. Mirrors app.radio.StringScore, which
     * is not called here because it counts through app.radio.AppUtils, an Android class.
     */
    static int score(String input, int secret) {
        String letters = "aeioubcd";
        int[] weights = {1, 3, 5, 7, 11, 13, 17, 19};
        int raw = 0;
        for (int k = 0; k < letters.length(); k++) {
            char c = letters.charAt(k);
            raw += weights[k] * (input.chars().filter(x -> x == c).count() + 1);
        }
        raw = raw * 3 + secret * 7 + 13;
        return raw % 1733 + 5;
    }

    private static void checkKey(Map<String, String> q, String input, int secret) {
        if (!String.valueOf(score(input, secret)).equals(q.get("key"))) {
            throw new BadRequest(403, "wrong key");
        }
    }

    private Map<String, Object> station(int id) {
        for (Map<String, Object> st : stations) {
            if (((Number) st.get("idRadio")).intValue() == id) {
                return st;
            }
        }
        return null;
    }

    /** The station as the app reads it: server-only fields left out, {base} filled in. */
    private Map<String, Object> out(Map<String, Object> st, boolean byId) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : st.entrySet()) {
            String k = e.getKey();
            if (k.equals("lat") || k.equals("lon") || k.equals("categories") || k.equals("urlsByIdOnly")
                    || (k.equals("streamingUrls") && !byId && Boolean.TRUE.equals(st.get("urlsByIdOnly")))) {
                continue;
            }
            Object v = e.getValue();
            m.put(k, v instanceof String ? ((String) v).replace("{base}", base) : v);
        }
        return m;
    }

    private static String str(Map<String, Object> st, String key) {
        Object v = st.get(key);
        return v == null ? "" : v.toString();
    }

    private static boolean given(String v) {
        return v != null && !v.isEmpty() && !v.equals("undefined") && !v.equals("null");
    }

    private static int popularity(Map<String, Object> st) {
        return ((Number) st.getOrDefault("popularity", 0.0)).intValue();
    }

    /** Stations of the country or the language; nearest first with lat/lon, else the country's first, by popularity. */
    private List<Object> top(String language, String country, String lat, String lon) {
        List<Map<String, Object>> list = stations.stream()
                .filter(st -> str(st, "countryCode").equalsIgnoreCase(country) || str(st, "languageCode").equalsIgnoreCase(language))
                .collect(Collectors.toList());
        if (list.isEmpty()) {
            list = new ArrayList<>(stations);
        }
        Comparator<Map<String, Object>> order;
        if (given(lat) && given(lon)) {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
            order = Comparator.comparingDouble(st -> distanceKm(la, lo, st));
        } else {
            order = Comparator.comparing((Map<String, Object> st) -> !str(st, "countryCode").equalsIgnoreCase(country))
                    .thenComparing(st -> -popularity(st));
        }
        return list.stream().sorted(order).limit(TOP_LIMIT).map(st -> out(st, false)).collect(Collectors.toList());
    }

    private static double distanceKm(double lat, double lon, Map<String, Object> st) {
        double la2 = Math.toRadians(((Number) st.getOrDefault("lat", 0.0)).doubleValue());
        double lo2 = Math.toRadians(((Number) st.getOrDefault("lon", 0.0)).doubleValue());
        double la1 = Math.toRadians(lat), dLon = lo2 - Math.toRadians(lon);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Stations passing the test and the query's language/country filters, most popular first. */
    private List<Object> matching(Map<String, String> q, java.util.function.Predicate<Map<String, Object>> test) {
        String language = q.get("language"), country = q.get("country");
        return stations.stream()
                .filter(st -> !given(language) || str(st, "languageCode").equalsIgnoreCase(language))
                .filter(st -> !given(country) || str(st, "countryCode").equalsIgnoreCase(country))
                .filter(test)
                .sorted(Comparator.comparing(st -> -popularity(st)))
                .map(st -> out(st, false)).collect(Collectors.toList());
    }

    /** Every word of the text is in the title (case and accents ignored) or is the station's language or country code. */
    private static boolean matchesText(Map<String, Object> st, String text) {
        String title = plain(str(st, "title"));
        for (String word : plain(text).split("\\s+")) {
            if (!word.isEmpty() && !title.contains(word) && !word.equalsIgnoreCase(str(st, "languageCode"))
                    && !word.equalsIgnoreCase(str(st, "countryCode"))) {
                return false;
            }
        }
        return true;
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /** Categories with stations, titled in the language, those with most stations in that language first. */
    @SuppressWarnings("unchecked")
    private List<Object> smartCategories(String language) {
        List<Object> out = new ArrayList<>();
        Map<Integer, int[]> weight = new LinkedHashMap<>();
        for (Map<String, Object> cat : categories) {
            int id = ((Number) cat.get("idCategory")).intValue();
            int[] w = new int[2];
            for (Map<String, Object> st : stations) {
                if (((List<?>) st.getOrDefault("categories", List.of())).contains((double) id)) {
                    w[0] += str(st, "languageCode").equalsIgnoreCase(language) ? 1 : 0;
                    w[1]++;
                }
            }
            if (w[1] > 0) {
                Map<String, Object> titles = (Map<String, Object>) cat.get("title");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("idCategory", id);
                m.put("title", titles.getOrDefault(language, titles.get("en")));
                out.add(m);
                weight.put(id, w);
            }
        }
        Comparator<Object> byWeight = Comparator.comparing(o -> weight.get((Integer) ((Map<?, ?>) o).get("idCategory")),
                Comparator.comparingInt((int[] w) -> -w[0]).thenComparingInt(w -> -w[1]));
        out.sort(byWeight);
        return out;
    }

    /** Query pairs, percent-decoded as UTF-8; '+' stays '+' (the app does not form-encode). */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '%' && k + 2 < s.length() + 0 && s.substring(k + 1, k + 3).matches("[0-9a-fA-F]{2}")) {
                b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else if (c < 256) {
                // the server reads the request line byte by byte, so raw UTF-8 arrives as Latin-1 chars
                b.write(c);
            } else {
                b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
