/*
 * Exercises the sensor's install tool NFGInstallUtil and its service NetFlowGeneratorService, each
 * started as its own JVM against nfa.NFAServer. startNFA starts that server once, in this JVM, on
 * a free port with install key KEY-1 and its home under a temporary folder. Every test copies the
 * sensor-home template into a folder of its own and judges the outcome by exit codes and by what
 * lands in the sensor's properties and logs and in the server's sensors.properties, events.log and
 * speedtest.log. nfaHome and port are shared by all tests, and since the server refuses a name it
 * already holds, each test registers a name of its own. Patch signature checks and flow counting
 * are also tested in this JVM.
 */
package com.adventnet.nfg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nfg.utils.NFGFlowCount;
import com.adventnet.nfg.utils.NFGSecurity;
import com.adventnet.tools.update.installer.PatchIntegrityState;
import com.adventnet.tools.update.installer.PatchIntegrityVerifier;
import com.zoho.tools.CertificateUtil;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sensor's installation tool and service against the NFA stand-in, each run as a user runs it. */
class SensorTest {
    static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    static final String TOOLS = Path.of(System.getProperty("java.home"), "bin").toString();
    static Path nfaHome;
    static int port;

    @BeforeAll
    static void startNFA(@TempDir Path tmp) throws Exception {
        nfaHome = tmp.resolve("nfa");
        // Binding port 0 yields a free port. The socket is closed at once so the server can bind
        // that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("nfa.port", String.valueOf(port));
        System.setProperty("nfa.installKey", "KEY-1");
        System.setProperty("nfa.home", nfaHome.toString());
        // main is called directly after the properties are set, so the server shares this JVM and
        // its system properties.
        nfa.NFAServer.main(new String[0]);
    }

    /** Ends the services of the sensor home, those the service restarted itself included. */
    static void stop(Path home) {
        // Matches any process whose command line carries this home's -Dserver.home, as every
        // command from start does. A process whose command line can't be read counts as not
        // matching.
        ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("-Dserver.home=" + home))
                .forEach(ProcessHandle::destroyForcibly);
    }

    static Path sensorHome(Path dir) throws Exception {
        // Resolved against the working folder. Files.walk lists each folder before its contents,
        // so every folder exists before files are copied into it.
        Path template = Path.of("sensor-home").toAbsolutePath();
        try (Stream<Path> files = Files.walk(template)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(template.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        return dir;
    }

    static Process start(Path home, String... args) throws Exception {
        // Uses the same JDK and class path as the tests, runs as a service, and takes native
        // libraries from the home's lib folder.
        List<String> cmd = new java.util.ArrayList<>(List.of(JAVA, "-Dserver.home=" + home, "-DstartingAsService=true",
                "-Djava.library.path=" + home.resolve("lib"), "-cp", System.getProperty("java.class.path")));
        cmd.addAll(List.of(args));
        // Runs in the home folder with stderr merged into that folder's out.txt. Each run
        // truncates the file, so only the latest output remains.
        return new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true)
                .redirectOutput(home.resolve("out.txt").toFile()).start();
    }

    static int run(Path home, String... args) throws Exception {
        Process p = start(home, args);
        // Fails the test if the process runs past 60 seconds; otherwise the result is its exit
        // code.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue();
    }

    static int install(Path home, String name, String key, String type, String... more) throws Exception {
        // Operation 1, which these tests use for registering, followed by host localhost, true,
        // the server's port, then name, installation key, sensor type and any extra arguments.
        String[] args = Stream.concat(Stream.of("com.adventnet.nfg.utils.NFGInstallUtil", "1", "localhost", "true",
                String.valueOf(port), name, key, type), Stream.of(more)).toArray(String[]::new);
        return run(home, args);
    }

    static Properties props(Path file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    static void waitFor(Path file, String text, int seconds) throws Exception {
        // Polls every 200 ms for up to the given time, so 30 seconds means 150 tries, then fails
        // the test.
        for (int i = 0; i < seconds * 5; i++) {
            if (Files.exists(file) && Files.readString(file).contains(text)) return;
            Thread.sleep(200);
        }
        throw new AssertionError(file + " never got " + text);
    }

    static String uid(String name) throws Exception {
        Properties nfa = props(nfaHome.resolve("sensors.properties"));
        // Two lookups in the server's records: name.<name> gives the sensor's id, and id.<id>.uid
        // gives its unique id. For example, name.install-1=4 leads to id.4.uid.
        return nfa.getProperty("id." + nfa.getProperty("name." + name) + ".uid");
    }

    @Test
    void installsASensorAndRefusesWhatTheServerRefuses(@TempDir Path tmp) throws Exception {
        Path home = sensorHome(tmp.resolve("home"));
        // Exit code 1 marks a successful registration throughout these tests. The quotes around
        // the name must be stripped before it is saved.
        assertEquals(1, install(home, "\"install-1\"", "KEY-1", "1"));
        Properties conf = props(home.resolve("conf/sensor/Conf.properties"));
        assertEquals("install-1", conf.getProperty("SENSOR_NAME"));
        assertEquals("localhost", conf.getProperty("NFA_HOST_NAME"));
        assertNotNull(conf.getProperty("SENSOR_ID"));
        assertNotNull(conf.getProperty("NFA_IP"));
        // The listener port follows from the id: SENSOR_ID 3 means port 9998.
        assertEquals(String.valueOf(9995 + Integer.parseInt(conf.getProperty("SENSOR_ID"))), conf.getProperty("NFA_LISTENER_PORT"));
        String salt = props(home.resolve("conf/customconfig.properties")).getProperty("UNIQUE_ID_ENCRYPTION_SALT");
        // UNIQUE_ID is stored encrypted with the salt from customconfig.properties. It must
        // decrypt to what the server recorded for this name.
        assertEquals(uid("install-1"), NFGSecurity.getInstance().decryptWithKey(salt, conf.getProperty("UNIQUE_ID")));
        assertTrue(Files.readString(home.resolve("conf/wrapper.conf")).contains("wrapper.java.maxmemory=512"));
        assertTrue(Files.exists(home.resolve("conf/EthernetAvailable.txt")));
        assertTrue(Files.exists(home.resolve("conf/itom.truststore")));
        assertTrue(Files.readString(home.resolve("logs/debug.txt")).contains("NFA SERVER BUILD NUMBER====130000"));

        // A fresh home, so the failed attempts below can't disturb the installed one.
        Path other = sensorHome(tmp.resolve("other"));
        assertEquals(2, install(other, "install-2", "WRONG", "1"), "a wrong installation key");
        // install-1 was registered by the first install above, so the server refuses the name.
        assertEquals(21, install(other, "install-1", "KEY-1", "1"), "a name already registered");
        assertEquals(6, install(other, "dpi-1", "KEY-1", "2"), "no DPI licence");
        // Only the host is given; the port, name, key and type are missing.
        assertEquals(5, run(other, "com.adventnet.nfg.utils.NFGInstallUtil", "1", "localhost"));
        String salted = "s4lt";
        // The key in encrypted form: KEY-1 encrypted with the salt, then an underscore and the
        // salt in clear, as in cipher text_s4lt. The extra TRUE argument comes with it.
        String encrypted = NFGSecurity.getInstance().encryptWithKey(salted, "KEY-1") + "_" + salted;
        assertEquals(1, install(other, "silent-1", encrypted, "1", "TRUE"), "the key given encrypted");
        assertNotNull(props(nfaHome.resolve("sensors.properties")).getProperty("name.silent-1"));
    }

    @Test
    void checksCardNumbersAndReachesTheNFAThroughTheStoredProxy(@TempDir Path tmp) throws Exception {
        Path home = sensorHome(tmp.resolve("home"));
        // Two cards are listed, so card number 2 is accepted and 3 is refused.
        Files.write(home.resolve("conf/EthernetAvailable.txt"), List.of("eth0", "eth1"));
        String tool = "com.adventnet.nfg.utils.NFGInstallUtil";
        assertEquals(1, run(home, tool, "2", "2"));
        assertEquals(2, run(home, tool, "2", "3"));
        assertEquals(5, run(home, tool, "2"));

        assertEquals(1, run(home, tool, "3", " ", "3128"), "a blank host");
        // Operation 3 stores a proxy. Given only host and port, it saves no user.
        assertEquals(0, run(home, tool, "3", "proxy.local", "3128"));
        Properties conf = props(home.resolve("conf/sensor/Conf.properties"));
        assertEquals("proxy.local", conf.getProperty("PROXY_HOST"));
        assertEquals(null, conf.getProperty("PROXY_USER"));
        assertEquals(0, run(home, tool, "3", "proxy.local", "8080", "bob", "s3cret"));
        conf = props(home.resolve("conf/sensor/Conf.properties"));
        assertEquals("8080", conf.getProperty("PROXY_PORT"));
        assertEquals("bob", conf.getProperty("PROXY_USER"));
        String salt = props(home.resolve("conf/customconfig.properties")).getProperty("PROXY_PASSWORD_ENCRYPTION_SALT");
        // The proxy password is stored encrypted with a salt of its own from
        // customconfig.properties.
        assertEquals("s3cret", NFGSecurity.getInstance().decryptWithKey(salt, conf.getProperty("PROXY_PASSWORD")));
        assertEquals(0, run(home, tool, "3", "proxy.local"), "too few arguments skip the proxy");

        // A thread-safe list, since the proxy's threads append while the test reads.
        List<String> connects = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Points the stored proxy at the local proxy below, with the login that proxy demands.
        assertEquals(0, run(home, tool, "3", "127.0.0.1", String.valueOf(proxy(connects)), "bob", "s3cret"));
        assertEquals(1, install(home, "proxied-1", "KEY-1", "1"), "the proxy takes the stored login");
        // Only CONNECTs naming the server's port and carrying the expected login are counted. A
        // request without a login is logged with null and refused.
        assertEquals(2, connects.stream().filter(c -> c.equals("CONNECT localhost:" + port + " " + PROXY_LOGIN)).count(),
                "the certificate and the install both go through the proxy: " + connects);
    }

    /**
     * The Proxy-Authorization value for a Basic login of bob:s3cret.
     */
    static final String PROXY_LOGIN = "Basic " + java.util.Base64.getEncoder().encodeToString("bob:s3cret".getBytes());

    /** A proxy on this machine that tunnels CONNECTs given the login bob:s3cret; logs each with its login. */
    static int proxy(List<String> connects) throws Exception {
        // Handles one connection at a time. It reads the request line and headers up to the blank
        // line and logs the request as, for example, CONNECT localhost:5000 followed by the login,
        // or by null when there is none. A wrong or absent login gets a 407 and the connection is
        // closed; a right one is tunnelled to the named host and port.
        ServerSocket server = new ServerSocket(0);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    InputStream in = client.getInputStream();
                    String request = line(in), login = null;
                    for (String h = line(in); !h.isEmpty(); h = line(in)) {
                        // The header name is matched in any case. 20 is the length of
                        // proxy-authorization:, so the rest of the line is the value.
                        if (h.toLowerCase().startsWith("proxy-authorization:")) login = h.substring(20).trim();
                    }
                    connects.add(request.replace(" HTTP/1.1", "") + " " + login);
                    if (!PROXY_LOGIN.equals(login)) {
                        client.getOutputStream().write(("HTTP/1.1 407 Login\r\nProxy-Authenticate: Basic realm=\"test\"\r\n"
                                + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                        client.close();
                        continue;
                    }
                    // The target is the second word of the request line; localhost:5000 gives host
                    // localhost and port 5000.
                    String[] target = request.split(" ")[1].split(":");
                    Socket nfa = new Socket(target[0], Integer.parseInt(target[1]));
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    // Two pipe threads carry the bytes both ways, so the loop returns to
                    // accepting.
                    pipe(client, nfa);
                    pipe(nfa, client);
                }
            } catch (Exception e) {
                // the proxy ends with the test run
            }
        });
        // A daemon thread, so the blocked accept doesn't keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    static String line(InputStream in) throws Exception {
        StringBuilder b = new StringBuilder();
        // Reads byte by byte up to a line feed and drops carriage returns. At end of stream it
        // returns what it has, so a client hanging up also ends the header loop with an empty
        // line.
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            // Both sockets are closed when either direction ends, which also ends the pipe running
            // the other way.
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (Exception e) {
                // one side closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** A jar signed by the certificate in signer.p12 (made if missing); the certificate in signer.crt. */
    static Path signedPatch(Path dir, String text) throws Exception {
        // The patch is a jar whose single entry, conf/patched.txt, holds the given text.
        Files.createDirectories(dir.resolve("conf"));
        Files.writeString(dir.resolve("conf/patched.txt"), text);
        Path patch = dir.resolve("patch.ppm");
        Files.deleteIfExists(patch);
        assertEquals(0, new ProcessBuilder(TOOLS + "/jar", "cf", patch.toString(), "-C", dir.toString(), "conf/patched.txt").inheritIO().start().waitFor());
        // The key pair is made only on the first call for a folder, so later calls there sign with
        // the same certificate.
        if (!Files.exists(dir.resolve("signer.p12"))) {
            assertEquals(0, new ProcessBuilder(TOOLS + "/keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Patches",
                    "-storetype", "PKCS12", "-keystore", dir.resolve("signer.p12").toString(), "-storepass", "signpass", "-keypass", "signpass")
                    .redirectErrorStream(true).start().waitFor());
            assertEquals(0, new ProcessBuilder(TOOLS + "/keytool", "-exportcert", "-rfc", "-alias", "signer", "-keystore",
                    dir.resolve("signer.p12").toString(), "-storepass", "signpass", "-file", dir.resolve("signer.crt").toString())
                    .redirectErrorStream(true).start().waitFor());
        }
        assertEquals(0, new ProcessBuilder(TOOLS + "/jarsigner", "-keystore", dir.resolve("signer.p12").toString(), "-storepass", "signpass",
                patch.toString(), "signer").redirectErrorStream(true).start().waitFor());
        return patch;
    }

    @Test
    void acceptsOnlyPatchesSignedByTrustedCertificatesAndUnchanged(@TempDir Path tmp) throws Exception {
        Path patch = signedPatch(tmp.resolve("a"), "one");
        String store = tmp.resolve("store").toString();
        Files.createDirectories(Path.of(store));
        // Before the signer's certificate is imported, the store holds no certificate for it, so
        // the signed patch is untrusted.
        assertEquals(PatchIntegrityState.UNTRUSTED, PatchIntegrityVerifier.verifyPatch(patch.toString(), store, "pw"));
        CertificateUtil.importCertificate(tmp.resolve("a/signer.crt").toString(), store, "pw");
        assertTrue(CertificateUtil.isKeyStoreExists(store));
        assertEquals(PatchIntegrityState.SUCCESS, PatchIntegrityVerifier.verifyPatch(patch.toString(), store, "pw"));

        Path tampered = tmp.resolve("tampered.ppm");
        try (ZipFile in = new ZipFile(patch.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tampered))) {
            for (ZipEntry e : java.util.Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().equals("conf/patched.txt") ? "two".getBytes() : in.getInputStream(e).readAllBytes());
            }
        }
        assertEquals(PatchIntegrityState.TAMPERED, PatchIntegrityVerifier.verifyPatch(tampered.toString(), store, "pw"));
        Path unsigned = tmp.resolve("unsigned.ppm");
        // A zip with one entry of a single byte and no signature at all.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(unsigned))) {
            out.putNextEntry(new ZipEntry("conf/patched.txt"));
            out.write(1);
        }
        assertEquals(PatchIntegrityState.NOT_SIGNED, PatchIntegrityVerifier.verifyPatch(unsigned.toString(), store, "pw"));
        // Decrypting with a key other than the one used to encrypt throws instead of returning
        // text.
        assertThrows(IllegalArgumentException.class, () -> NFGSecurity.getInstance().decryptWithKey("other key",
                NFGSecurity.getInstance().encryptWithKey("key", "text")));
    }

    @Test
    void serviceWarmStartsReportsRunsASpeedTestAndAppliesASignedPatch(@TempDir Path tmp) throws Exception {
        Path home = sensorHome(tmp.resolve("home"));
        assertEquals(1, install(home, "service-1", "KEY-1", "5"));
        Path patch = signedPatch(tmp.resolve("patch"), "patched");
        // Set in this JVM, where the server runs, and cleared in finally so later tests don't see
        // them.
        System.setProperty("nfa.patch", patch.toString());
        System.setProperty("nfa.patchCertificate", tmp.resolve("patch/signer.crt").toString());
        // Written into the server's home before the service starts.
        Files.write(nfaHome.resolve("answers.properties"), List.of("TIME_INTERVAL=5", "ONDEMAND_ENABLED=true"));
        try {
            Process service = start(home, "com.adventnet.nfg.service.NetFlowGeneratorService");
            String id = props(home.resolve("conf/sensor/Conf.properties")).getProperty("SENSOR_ID");
            // The service must first warm start with the server under its SENSOR_ID, then start
            // its status thread.
            waitFor(nfaHome.resolve("events.log"), "warmStart from sensor " + id, 30);
            waitFor(home.resolve("logs/debug.txt"), "NFGStatus thread started", 10);
            String uid = props(home.resolve("conf/sensor/Conf.properties")).getProperty("UNIQUE_ID");
            String salt = props(home.resolve("conf/customconfig.properties")).getProperty("UNIQUE_ID_ENCRYPTION_SALT");
            assertEquals(uid("service-1"), NFGSecurity.getInstance().decryptWithKey(salt, uid), "the unique id encrypted anew");

            waitFor(nfaHome.resolve("events.log"), "statusCheck from sensor " + id, 45);
            assertTrue(Files.readString(nfaHome.resolve("events.log")).contains("NFG_TOT_PKT="));
            // First any speed test result from this sensor, then one marked as on demand.
            waitFor(nfaHome.resolve("speedtest.log"), "sensor " + id + " {", 30);
            // A scheduled test (on the five-minute mark) may come before the one asked for.
            waitFor(nfaHome.resolve("speedtest.log"), "ISONDEMANDREQ=true", 30);
            waitFor(home.resolve("logs/patch.log"), "applied NPSPatch/patch.ppm", 30);
            // The file's new content shows the patch was unpacked into the sensor home.
            assertEquals("patched", Files.readString(home.resolve("conf/patched.txt")));
            assertTrue(service.waitFor(30, TimeUnit.SECONDS));
            // Exit code 1 here, unlike the 0 the service gives when it restarts itself for another
            // capture mode.
            assertEquals(1, service.exitValue(), "the service ends for the patch to be applied");
        } finally {
            stop(home);
            System.clearProperty("nfa.patch");
            System.clearProperty("nfa.patchCertificate");
        }
    }

    @Test
    void serviceTrustsNoCertificateThatItWasNotInstalledWith(@TempDir Path tmp) throws Exception {
        Path home = sensorHome(tmp.resolve("home"));
        assertEquals(1, install(home, "untrusted-1", "KEY-1", "1"));
        // The trust store is made to hold another certificate than the NFA's.
        Path other = tmp.resolve("other");
        signedPatch(other, "x");
        // The certificate of an unrelated signer goes into a store made with the sensor's own
        // trust store password. That store then replaces the sensor's trust store.
        CertificateUtil.importCertificate(other.resolve("signer.crt").toString(), other.toString(),
                props(home.resolve("conf/truststore.properties")).getProperty("truststore.password"));
        Path trust = Files.copy(other.resolve(CertificateUtil.KEYSTORE_NAME), home.resolve("conf/itom.truststore"), StandardCopyOption.REPLACE_EXISTING);
        // Kept to prove the file is unchanged after the failed handshake.
        byte[] trusted = Files.readAllBytes(trust);
        start(home, "com.adventnet.nfg.service.NetFlowGeneratorService");
        try {
            waitFor(home.resolve("logs/debug.txt"), "Exception while SSL handshake with NFA", 30);
            waitFor(home.resolve("logs/debug.txt"), "NFGStatus thread started", 10);
            assertArrayEquals(trusted, Files.readAllBytes(trust), "the NFA's certificate is not trusted anew");
        } finally {
            stop(home);
        }
    }

    @Test
    void aPeriodCountsFromTheTotalsLastReported() throws Exception {
        Path file = Path.of(NFGFlowCount.COUNTERS_FILE);
        Files.createDirectories(file.getParent());
        NFGFlowCount counts = NFGFlowCount.getInstance();
        try {
            // The third number is the running packet total, 100 here.
            Files.writeString(file, "5 1 100 90");
            counts.calcFlowCount();
            assertEquals(100, counts.getTotalPktCount());
            Files.writeString(file, "6 1 130 120");
            // The reset takes 130 as the base for the next period.
            counts.resetFlowCount();
            Files.writeString(file, "7 1 150 140");
            counts.calcFlowCount();
            // 150 minus the 130 taken at the reset gives 50, not 150 minus 100.
            assertEquals(50, counts.getTotalPktCount(), "packets counted after the report are not lost");
            counts.resetFlowCount();
            // A total below the base of 150 is taken as it stands, giving 20.
            Files.writeString(file, "0 0 20 20");
            counts.calcFlowCount();
            assertEquals(20, counts.getTotalPktCount(), "the engine started over");
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void serviceStopsWhenItBecomesADPISensorWithoutALicence(@TempDir Path tmp) throws Exception {
        Path home = sensorHome(tmp.resolve("home"));
        assertEquals(1, install(home, "dpi-later", "KEY-1", "1"));
        // Appended after the existing lines. Properties keeps the last value of a repeated key, so
        // this type wins over any earlier one.
        Files.writeString(home.resolve("conf/sensor/Conf.properties"), "SENSOR_TYPE=3\n", java.nio.file.StandardOpenOption.APPEND);
        Process service = start(home, "com.adventnet.nfg.service.NetFlowGeneratorService");
        try {
            assertTrue(service.waitFor(30, TimeUnit.SECONDS));
            // 6 is the same code the install tool gives for a DPI sensor without a licence.
            assertEquals(6, service.exitValue());
        } finally {
            stop(home);
        }
    }

    @Test
    void fallsBackToLibpcapWhenTheCardCantBeCaptured(@TempDir Path tmp) throws Exception {
        Path home = sensorHome(tmp.resolve("home"));
        assertEquals(1, install(home, "capture-1", "KEY-1", "1"));
        // A card name that no capture can open.
        Files.writeString(home.resolve("conf/sensor/Conf.properties"), "ETHERNET_SELECTED=no-such-card\n",
                java.nio.file.StandardOpenOption.APPEND);
        Process service = start(home, "com.adventnet.nfg.service.NetFlowGeneratorService");
        try {
            assertTrue(service.waitFor(30, TimeUnit.SECONDS), "the service restarts");
            // This process ends with 0 while a restarted one carries on with CAPTURE_MODE set to
            // libpcap; stop ends that one too.
            assertEquals(0, service.exitValue());
            assertEquals("libpcap", props(home.resolve("conf/sensor/Conf.properties")).getProperty("CAPTURE_MODE"));
            waitFor(home.resolve("logs/debug.txt"), "Restarting the service", 5);
        } finally {
            stop(home);
        }
    }
}
