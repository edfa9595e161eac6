/*
 * Stand-in for the NFA server that sensors register with and report to, which is another
 * company's server and can't be had here. It serves HTTPS on this machine (localhost) with a
 * self-signed certificate it makes itself, and answers the sensor servlet as the sensor code
 * reads it: install, warm start, status, speed test results and the patch certificate.
 *
 * Settings (system properties): nfa.port (8443), nfa.installKey (the installation key it takes),
 * nfa.home (its folder: keystore, registered sensors, logs; ./nfa-home), nfa.patch and
 * nfa.patchCertificate (a patch to offer at the next status, and the certificate it is signed
 * with). Lines of nfa.home/answers.properties are sent once as extra headers of the next status
 * answer (for example NFG_STATE=3 or LISTENER_PORT=9999).
 */
package nfa;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NFAServer {
    static final String BUILD_NUMBER = "130000";
    static final String STORE_PASSWORD = "nfa-stand-in";

    final File home;
    final String installKey;
    final Properties sensors = new Properties();

    NFAServer(File home, String installKey) throws IOException {
        this.home = home;
        this.installKey = installKey;
        home.mkdirs();
        File f = new File(home, "sensors.properties");
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                sensors.load(in);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("nfa.port", 8443);
        NFAServer nfa = new NFAServer(new File(System.getProperty("nfa.home", "nfa-home")), System.getProperty("nfa.installKey"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(nfa.sslContext()));
        server.createContext("/servlets/NFGServlet", nfa::handle);
        server.start();
        System.out.println("NFA stand-in listening on https://localhost:" + port + "/servlets/NFGServlet");
    }

    /** The server's key and self-signed certificate for localhost, made by keytool at first start. */
    SSLContext sslContext() throws Exception {
        File store = new File(home, "nfa.p12");
        if (!store.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "nfa", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    void log(String file, String line) throws IOException {
        Files.writeString(new File(home, file).toPath(), Instant.now() + " " + line + System.lineSeparator(),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    void save() throws IOException {
        try (OutputStream out = new FileOutputStream(new File(home, "sensors.properties"))) {
            sensors.store(out, "sensors registered with the NFA stand-in");
        }
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Headers in = ex.getRequestHeaders();
        Headers out = ex.getResponseHeaders();
        String reg = params.getOrDefault("DATA_REG", "");
        String id = in.getFirst("SENSOR_ID");
        // A warm start carries the sensor id alone; the sensor learns its unique id from the answer.
        boolean known = id != null && sensors.getProperty("id." + id + ".uid") != null
                && (reg.equals("warmStart") || sensors.getProperty("id." + id + ".uid").equals(in.getFirst("UNIQUE_ID")));
        byte[] body = null;
        switch (reg) {
            case "INSTALL":
            case "SILENTINSTALL":
                body = install(params, in.getFirst("SENSOR_INSTALLATION_KEY"), out);
                break;
            case "warmStart":
            case "statusCheck":
                out.add("isValid", String.valueOf(known));
                if (known) body = status(id, reg, params, out);
                break;
            case "SPEED_TEST":
                log("speedtest.log", "sensor " + id + " " + params);
                break;
            case "PPMCertificate":
                if (known && System.getProperty("nfa.patchCertificate") != null) {
                    out.add("PPMCertificate", "PPMCertificate.crt");
                    body = Files.readAllBytes(new File(System.getProperty("nfa.patchCertificate")).toPath());
                }
                break;
            default:
                break;
        }
        ex.sendResponseHeaders(200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    byte[] install(Map<String, String> params, String key, Headers out) throws IOException {
        String name = params.get("SENSOR_NAME");
        int type = Integer.parseInt(params.getOrDefault("SENSOR_TYPE", "1"));
        boolean valid = installKey != null && installKey.equals(key);
        boolean namePresent = sensors.getProperty("name." + name) != null;
        boolean dpiLicence = dpiLicenceAvailable(type);
        out.add("isValid", String.valueOf(valid));
        out.add("isSensorNamePresent", String.valueOf(namePresent));
        out.add("isDPILicAvail", String.valueOf(dpiLicence));
        out.add("BuildNumber", BUILD_NUMBER);
        if (!valid || namePresent || !dpiLicence) {
            log("events.log", "refused install of " + name + ": valid key " + valid + ", name taken " + namePresent + ", DPI " + !dpiLicence);
            return null;
        }
        int id = Integer.parseInt(sensors.getProperty("lastId", "0")) + 1;
        String uid = UUID.randomUUID().toString();
        sensors.setProperty("lastId", String.valueOf(id));
        sensors.setProperty("name." + name, String.valueOf(id));
        sensors.setProperty("id." + id + ".uid", uid);
        sensors.setProperty("id." + id + ".type", String.valueOf(type));
        save();
        out.add("SENSOR_ID", String.valueOf(id));
        out.add("UNIQUE_ID", uid);
        out.add("LISTENER_PORT", listenerPort(id));
        out.add("FLOW_COUNT", "2000");
        out.add("Wrapper_wrapper.java.maxmemory", (type & 4) != 0 && (type & 1) == 0 ? "128" : "512");
        log("events.log", "installed sensor " + name + " as " + id + " of type " + type);
        return null;
    }

    /** No DPI licence is granted: a sensor whose type has the DPI bit (2) has none. */
    static boolean dpiLicenceAvailable(int type) {
        return (type & 2) == 0;
    }

    /** Each sensor sends its flows to its own port. */
    static String listenerPort(int id) {
        return String.valueOf(9995 + id);
    }

    byte[] status(String id, String reg, Map<String, String> params, Headers out) throws IOException {
        log("events.log", reg + " from sensor " + id + " " + params);
        out.add("isDPILicAvail", String.valueOf(dpiLicenceAvailable(Integer.parseInt(params.getOrDefault("SENSOR_TYPE", "1")))));
        out.add("LISTENER_PORT", listenerPort(Integer.parseInt(id)));
        out.add("FLOW_COUNT", "2000");
        if (reg.equals("warmStart")) {
            out.add("UNIQUE_ID", sensors.getProperty("id." + id + ".uid"));
            return null;
        }
        File answers = new File(home, "answers.properties");
        if (answers.exists()) {
            Properties extra = new Properties();
            try (InputStream in = new FileInputStream(answers)) {
                extra.load(in);
            }
            for (String k : extra.stringPropertyNames()) out.set(k, extra.getProperty(k));
            answers.delete();
        }
        String patch = System.getProperty("nfa.patch");
        if (patch != null && sensors.getProperty("id." + id + ".patchOffered") == null) {
            sensors.setProperty("id." + id + ".patchOffered", "true");
            save();
            out.add("IS_PPM", "true");
            out.add("PPMFile", "patch.ppm");
            log("events.log", "offered " + patch + " to sensor " + id);
            return Files.readAllBytes(new File(patch).toPath());
        }
        return null;
    }
}
