/*
 * Checks that IAEventMulticaster chains ZipListeners so each event reaches them in the order they
 * were added, and that removing the first or a middle listener keeps the rest in order. Removal
 * leaves the chain it was given intact: removing b from chain after removing a still reaches a.
 * Trimming a chain down to one listener returns that listener itself, and removing the last one
 * returns null.
 */
package com.zerog.ia.installer.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IAEventMulticasterTest {

    /**
     * Writes name plus event method into a list shared by all recorders, so the log shows the
     * delivery order across listeners.
     */
    static class Recorder implements ZipListener {
        final String name;
        final List<String> log;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        public void startZip(ZipStartEvent e) { log.add(name + ".startZip"); }
        public void endZip(ZipEndEvent e) { log.add(name + ".endZip"); }
    }

    @Test
    void zipChainsKeepOrderWhenAnyListenerIsRemoved() {
        List<String> log = new ArrayList<>();
        ZipListener a = new Recorder("a", log), b = new Recorder("b", log), c = new Recorder("c", log);
        ZipListener chain = IAEventMulticaster.add(IAEventMulticaster.add(IAEventMulticaster.add(null, a), b), c);
        chain.startZip(new ZipStartEvent(this));
        assertEquals(List.of("a.startZip", "b.startZip", "c.startZip"), log);

        log.clear();
        ZipListener withoutFirst = IAEventMulticaster.remove(chain, a);
        withoutFirst.endZip(new ZipEndEvent(this));
        ZipListener withoutMiddle = IAEventMulticaster.remove(chain, b);
        withoutMiddle.endZip(new ZipEndEvent(this));
        assertEquals(List.of("b.endZip", "c.endZip", "a.endZip", "c.endZip"), log);
        assertSame(c, IAEventMulticaster.remove(withoutMiddle, a));
        assertNull(IAEventMulticaster.remove(c, c));
    }
}
