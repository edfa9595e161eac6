/*
 * Edits conf/wrapper.conf line by line. key finds the key of a key=value line, getKeysToRead lists
 * those keys in file order without repeats, and updateProperty rewrites every line with a given
 * key or appends one. Comments, blank lines and other keys are written back as they were.
 */
package com.me.itomagent.remotecollector.startup.fw;

import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The service wrapper's configuration, conf/wrapper.conf: key=value lines and # comments. */
public class WrapperConfManager {
    private static final WrapperConfManager instance = new WrapperConfManager();
    private final Path file = new File(RCFileConstants.CONF_DIR, "wrapper.conf").toPath();

    public static WrapperConfManager getInstance() {
        return instance;
    }

    private List<String> lines() {
        try {
            // A missing file reads as no lines, so the first updateProperty creates it.
            return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String key(String line) {
        String t = line.trim();
        int eq = t.indexOf('=');
        // Gives null for comments, lines without '=', and lines starting with '='; for example "
        // a.b = c" gives "a.b" and "#x=1" gives null.
        return t.startsWith("#") || eq <= 0 ? null : t.substring(0, eq).trim();
    }

    /** The keys the configuration holds, which the NFA server may set. */
    public Set<String> getKeysToRead() {
        Set<String> keys = new LinkedHashSet<>();
        for (String line : lines()) {
            if (key(line) != null) keys.add(key(line));
        }
        return keys;
    }

    public synchronized void updateProperty(String key, String value) {
        List<String> lines = lines();
        boolean found = false;
        for (int i = 0; i < lines.size(); i++) {
            if (key.equals(key(lines.get(i)))) {
                // Every line with the key is replaced, not only the first, so duplicate keys all
                // end up with the new value; the written line has no spaces around '='.
                lines.set(i, key + "=" + value);
                found = true;
            }
        }
        if (!found) lines.add(key + "=" + value);
        try {
            // Files.write truncates the file and writes every line back, each ended by the
            // platform's line separator.
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
