// Stand-in for the radio API server (api.streams.example, not part of this project): a small
// HTTPS server on 127.0.0.1 that answers the app's request.php actions from a stations data file
// (stubs/data/stations.json) and serves the logos and audio streams the stations name: solid
// colour PNG squares and WAV sine tones made here.
package radioapi;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.Normalizer;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public final class RadioApiServer {
    /** Password of the PKCS12 key and trust stores this server writes. */
    private static final String PASSWORD = "radioapi";

    private final List<Map<String, Object>> stations;
    private final List<Map<String, Object>> categories;
    private final Path trustStore;
    private final SSLServerSocket socket;
    private final String base;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "radioapi");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastQueries = new ConcurrentHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private RadioApiServer(Path dataFile) throws Exception {
        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(dataFile));
        stations = (List<Map<String, Object>>) data.get("stations");
        categories = (List<Map<String, Object>>) data.get("categories");
        Path keyFile = Files.createTempFile("radioapi", ".p12");
        Files.delete(keyFile);
        keyFile.toFile().deleteOnExit();
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "radioapi", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyFile.toString(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException(log);
        }
        KeyStore keys = load(keyFile);
        // The trust store: the JDK's own authorities and this server's certificate.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
            trust.load(in, "changeit".toCharArray());
        }
        trust.setCertificateEntry("radioapi-127.0.0.1", keys.getCertificate("radioapi"));
        trustStore = Files.createTempFile("radioapi-trust", ".p12");
        trustStore.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        // JDK TLS vs Conscrypt first among providers (Robolectric): set up then, it fails on
        // Conscrypt's EC parameters, and in handshakes on its X25519 keys. So: NIST curves only,
        // and Conscrypt moved aside during the set-up.
        if (System.getProperty("jdk.tls.namedGroups") == null) {
            System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1,secp521r1");
        }
        List<Provider> providers = List.of(Security.getProviders());
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, providers.indexOf(conscrypt) + 1);
            }
        }
        System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true")); // logos via AWT images
        socket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        base = "https://127.0.0.1:" + socket.getLocalPort();
    }

    /** Reads the data file, makes the certificate, binds a free port on 127.0.0.1 and serves. */
    public static RadioApiServer start(Path dataFile) throws Exception {
        RadioApiServer server = new RadioApiServer(dataFile);
        server.pool.execute(server::acceptLoop);
        return server;
    }

    /** The app's baseUrl form: "//127.0.0.1:PORT/v3/A/prod". */
    public String baseForApp() {
        return base.substring("https:".length()) + "/v3/A/prod";
    }

    /** "https://127.0.0.1:PORT", what {base} in the data file stands for. */
    public String baseUrl() {
        return base;
    }

    /**
     * Makes this JVM trust this server (and the JDK's authorities); call before its first TLS use.
     * Sets javax.net.ssl.trustStore (OkHttp's default trust reads it) and the default SSLContext and
     * HttpsURLConnection factory.
     */
    public void trustInThisJvm() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(load(trustStore));
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    /** Requests answered for an action; "rejected" counts wrong keys, "bad" other refusals. */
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

    private static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    // HTTP/1.1, one request per connection (com.sun.net.httpserver refuses the raw UTF-8 bytes
    // HttpURLConnection sends for non-ASCII search text).
    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                // a failed handshake or accept; the next client is served
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String target = readLine(in).split(" ")[1], path = target.replaceAll("\\?.*", "");
            while (!readLine(in).isEmpty()) {
                // the headers are not needed
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            OutputStream out = s.getOutputStream();
            if (path.endsWith("/request.php")) {
                Map<String, Object> answer = new LinkedHashMap<>();
                int status = api(query(target.substring(path.length()).replaceFirst("^\\?", "")), answer);
                send(out, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/logo/") && name.matches("\\d+\\.png")) {
                send(out, 200, "image/png", logoPng(Integer.parseInt(name.replace(".png", ""))));
            } else if (path.startsWith("/stream/") && !name.isEmpty() && !name.startsWith("dead")) {
                // A live stream: an endless WAV tone, its pitch from the file name, sent in real
                // time after 5 s ahead, until the client closes.
                int hz = 330 + Math.floorMod(name.hashCode(), 400);
                out.write("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.write(toneWav(hz, true));
                byte[] second = media.computeIfAbsent("tone" + hz, k -> toneWav(hz, false));
                for (int n = 0; true; n++) {
                    out.write(second);
                    if (n >= 5) {
                        out.flush();
                        Thread.sleep(1000);
                    }
                }
            } else {
                send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            // the client went away or sent garbage
        }
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One line, each byte as one char (ISO-8859-1), without CR LF; "" at the end of input. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            b.append(c == '\r' ? "" : String.valueOf((char) c));
        }
        return b.toString();
    }

    /** Query pairs, percent-decoded as UTF-8 ('+' stays '+': the app does not form-encode). */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : raw.split("&")) {
            String[] kv = (part + "=").split("=", 2);
            m.put(decode(kv[0]), decode(kv[1].substring(0, kv[1].length() - 1)));
        }
        return m;
    }

    private static String decode(String s) {
        // raw (not %-quoted) UTF-8 bytes came as chars below 256
        return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Fills the answer and returns the HTTP status. */
    private int api(Map<String, String> q, Map<String, Object> answer) {
        String action = q.getOrDefault("action", "");
        try {
            answer.put("results", results(action, q, answer));
            lastQueries.put(action, q);
        } catch (SecurityException | IllegalArgumentException e) {
            action = e instanceof SecurityException ? "rejected" : "bad";
            answer.clear();
            answer.put("error", e.getMessage());
        }
        counts.computeIfAbsent(action, k -> new AtomicInteger()).incrementAndGet();
        return action.equals("rejected") ? 403 : action.equals("bad") ? 400 : 200;
    }

    private List<Object> results(String action, Map<String, String> q, Map<String, Object> answer) {
        String text = q.getOrDefault("q", "");
        String language = q.get("language"), country = q.get("country");
        switch (action) {
            case "getTopRadios":
                return top(language, country, q.get("lat"), q.get("lon"));
            case "getRadios":
                checkKey(q, text, 0);
                return Stream.of(text.split("\\D+")).filter(id -> !id.isEmpty()).map(id -> station(Integer.parseInt(id)))
                        .filter(st -> st != null).map(st -> out(st, false)).collect(Collectors.toList());
            case "getRadio": {
                Map<String, Object> st = station(checkKey(q, "", Integer.parseInt(q.getOrDefault("idRadio", ""))));
                return st == null ? List.of() : List.of(out(st, true));
            }
            case "search":
                checkKey(q, text, 0);
                return matching(language, country, st -> matchesText(st, text));
            case "searchByCategoryID": {
                int id = checkKey(q, "", Integer.parseInt(text));
                return matching(language, country, st -> inCategory(st, id));
            }
            case "getSmartCategories":
                return smartCategories(language == null ? "en" : language);
            case "counterPlus1":
            case "okPlus1": {
                int id = checkKey(q, "", Integer.parseInt(q.getOrDefault("idRadio", "")));
                answer.put("idRadio", id);
                answer.put("count", counts.computeIfAbsent(action + "#" + id, k -> new AtomicInteger()).incrementAndGet());
                return List.of();
            }
            default:
                throw new IllegalArgumentException("unknown action");
        }
    }

    /** The app's key: mirrors app.radio.StringScore, not called as it counts through AppUtils (Android). */
    static int score(String input, int secret) {
        int raw = 0;
        int[] weights = {1, 3, 5, 7, 11, 13, 17, 19};
        for (int k = 0; k < weights.length; k++) {
            char c = "aeioubcd".charAt(k);
            raw += weights[k] * (input.chars().filter(x -> x == c).count() + 1);
        }
        return (raw * 3 + secret * 7 + 13) % 1733 + 5;
    }

    /** Refuses a wrong key; returns secret. */
    private static int checkKey(Map<String, String> q, String input, int secret) {
        if (!String.valueOf(score(input, secret)).equals(q.get("key"))) {
            throw new SecurityException("wrong key");
        }
        return secret;
    }

    private Map<String, Object> station(int id) {
        return stations.stream().filter(st -> num(st, "idRadio") == id).findFirst().orElse(null);
    }

    /** The station as the app reads it: server-only fields left out, {base} filled in. */
    private Map<String, Object> out(Map<String, Object> st, boolean byId) {
        Map<String, Object> m = new LinkedHashMap<>();
        st.forEach((k, v) -> {
            if (!List.of("lat", "lon", "categories", "urlsByIdOnly").contains(k)
                    && !(k.equals("streamingUrls") && !byId && Boolean.TRUE.equals(st.get("urlsByIdOnly")))) {
                m.put(k, v instanceof String ? ((String) v).replace("{base}", base) : v);
            }
        });
        return m;
    }

    private static boolean is(Map<String, Object> st, String key, String value) {
        return String.valueOf(st.get(key)).equalsIgnoreCase(value);
    }

    private static double num(Map<String, Object> st, String key) {
        return ((Number) st.getOrDefault(key, 0.0)).doubleValue();
    }

    private static boolean given(String v) {
        return v != null && !v.isEmpty() && !v.equals("undefined") && !v.equals("null");
    }

    private static boolean inCategory(Map<String, Object> st, int id) {
        return ((List<?>) st.getOrDefault("categories", List.of())).contains((double) id);
    }

    /** The country's and language's stations (or all): nearest first, or the country's first, most popular first. */
    private List<Object> top(String language, String country, String lat, String lon) {
        List<Map<String, Object>> list = stations.stream().filter(st -> is(st, "countryCode", country)
                || is(st, "languageCode", language)).collect(Collectors.toList());
        Comparator<Map<String, Object>> order = Comparator.comparing((Map<String, Object> st) -> !is(st, "countryCode", country))
                .thenComparing(st -> -num(st, "popularity"));
        if (given(lat) && given(lon)) {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lon), cos = Math.cos(Math.toRadians(la));
            order = Comparator.comparingDouble(st -> Math.hypot(num(st, "lat") - la, (num(st, "lon") - lo) * cos));
        }
        return (list.isEmpty() ? stations : list).stream().sorted(order).limit(20).map(st -> out(st, false)).collect(Collectors.toList());
    }

    /** Stations passing the test and the language/country filters, most popular first. */
    private List<Object> matching(String language, String country, Predicate<Map<String, Object>> test) {
        return stations.stream().filter(st -> (!given(language) || is(st, "languageCode", language))
                && (!given(country) || is(st, "countryCode", country)) && test.test(st))
                .sorted(Comparator.comparing(st -> -num(st, "popularity"))).map(st -> out(st, false)).collect(Collectors.toList());
    }

    /** Every word is in the title (case and accents ignored) or is the station's language or country code. */
    private static boolean matchesText(Map<String, Object> st, String text) {
        String title = plain(String.valueOf(st.get("title")));
        return Stream.of(plain(text).split("\\s+"))
                .allMatch(w -> title.contains(w) || is(st, "languageCode", w) || is(st, "countryCode", w));
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    /** Categories holding stations, titled in the language; those with most stations in that language first. */
    @SuppressWarnings("unchecked")
    private List<Object> smartCategories(String language) {
        Map<Map<String, Object>, Long> weight = new LinkedHashMap<>();
        for (Map<String, Object> cat : categories) {
            int id = (int) num(cat, "idCategory");
            Map<String, Object> c = new LinkedHashMap<>(Map.of("idCategory", id)), titles = (Map<String, Object>) cat.get("title");
            c.put("title", titles.getOrDefault(language, titles.get("en")));
            weight.put(c, stations.stream().filter(st -> inCategory(st, id)).mapToLong(st -> is(st, "languageCode", language) ? 1000 : 1).sum());
        }
        return weight.keySet().stream().filter(c -> weight.get(c) > 0).sorted(Comparator.comparing(c -> -weight.get(c))).collect(Collectors.toList());
    }

    /** A 96 px PNG square in a colour picked for seed: hues spread by the golden ratio. */
    static byte[] logoPng(int seed) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((float) (seed * 0.618034 % 1), 0.65f, 0.85f);
        for (int k = 0; k < 96 * 96; k++) {
            image.setRGB(k % 96, k / 96, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The header of a 16-bit mono 8 kHz PCM WAV file, or one second of a sine tone (whole cycles: it repeats seamlessly). */
    static byte[] toneWav(int hz, boolean header) {
        ByteBuffer b = ByteBuffer.allocate(header ? 44 : 16000).order(ByteOrder.LITTLE_ENDIAN);
        if (header) {
            return b.putInt(0x46464952).putInt(Integer.MAX_VALUE).putInt(0x45564157).putInt(0x20746d66).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).putInt(0x61746164).putInt(Integer.MAX_VALUE - 36).array();
        }
        for (int k = 0; k < 8000; k++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * k / 8000) * 9000));
        }
        return b.array();
    }
}
