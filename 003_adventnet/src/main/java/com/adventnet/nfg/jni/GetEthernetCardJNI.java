/*
 * Writes the names of the machine's network interfaces, loopback left out, to
 * conf/EthernetAvailable.txt, one name per line, sorted, and replaces any earlier file.
 */
package com.adventnet.nfg.jni;

import com.me.itomagent.remotecollector.fw.RCFileConstants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Lists the machine's network cards, loopback left out, one a line in conf/EthernetAvailable.txt. */
public class GetEthernetCardJNI {

    public static void getEthernetCards() {
        List<String> cards = new ArrayList<>();
        try {
            // Only loopback is tested, so interfaces that are down are listed as well.
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nic.isLoopback()) cards.add(nic.getName());
            }
            // Sorting keeps the file's order the same between runs that see the same interfaces.
            Collections.sort(cards);
            Files.write(new File(RCFileConstants.CONF_DIR, "EthernetAvailable.txt").toPath(), cards);
        } catch (SocketException e) {
            // Both failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
