/*
 * Tests the password reset program end to end in a separate JVM pointed at a temporary PMS_HOME.
 * Typed answers must lead to a username, a change flag and a hashed password in
 * config/user.properties. An empty user name must stop the program before that file is written.
 * The printed text is checked against entries of the program's Messages bundle.
 */
package com.adobe.pms.passwordreset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mindrot.jbcrypt.BCrypt;

/** Runs the program in a terminal (script gives it one), typing as a user would. */
class PasswordResetTest {

    private static String run(Path home, String... lines) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String cmd = java + " -DPMS_HOME=" + home + " -cp " + System.getProperty("java.class.path")
                + " com.adobe.pms.passwordreset.PasswordReset";
        // script with -q, -e and -c runs the command under a pseudo-terminal and exits with its
        // status. Its own typescript goes to /dev/null, so the process output is only what the
        // program printed.
        Process p = new ProcessBuilder("script", "-qec", cmd, "/dev/null").redirectErrorStream(true).start();
        OutputStream in = p.getOutputStream();
        for (String line : lines) {
            // The pause lets the program print its prompt and wait for input before each line is
            // typed.
            Thread.sleep(700);
            in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            in.flush();
        }
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void writesTheHashedPasswordAfterTwoMatchingEntries(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("config"));
        // A user name and a password, then a confirmation that doesn't match, then the password
        // twice more so that the pair matches.
        String out = run(home, "admin", "Secret1!", "Other1!", "Secret1!", "Secret1!");
        assertTrue(out.contains(Messages.getString("PasswordReset.3")), out);
        assertTrue(out.contains(Messages.getString("PasswordReset.4")), out);
        Properties props = new Properties();
        props.load(Files.newInputStream(home.resolve("config/user.properties")));
        assertEquals("admin", props.getProperty("username"));
        assertEquals("true", props.getProperty("change"));
        // The stored value must be a bcrypt hash, version 2a with cost 10, of the lower case hex
        // SHA-256 of the password rather than of the password itself.
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest("Secret1!".getBytes(StandardCharsets.UTF_8)));
        assertTrue(props.getProperty("password").startsWith("$2a$10$"));
        assertTrue(BCrypt.checkpw(sha, props.getProperty("password")));
    }

    @Test
    void stopsOnAnEmptyUserName(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("config"));
        // An empty first answer. The program must print its message and leave no user.properties
        // behind.
        String out = run(home, "");
        assertTrue(out.contains(Messages.getString("PasswordReset.7")), out);
        assertFalse(Files.exists(home.resolve("config/user.properties")));
    }
}
