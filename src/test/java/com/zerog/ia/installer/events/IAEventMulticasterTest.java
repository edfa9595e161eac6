package com.zerog.ia.installer.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IAEventMulticasterTest {

    static class Recorder implements ZipListener, BeforeAfterListener {
        final String name;
        final List<String> log;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        public void startZip(ZipStartEvent e) { log.add(name + ".startZip"); }
        public void endZip(ZipEndEvent e) { log.add(name + ".endZip"); }
        public void start(StartEvent e) { log.add(name + ".start"); }
        public void end(EndEvent e) { log.add(name + ".end"); }
        public void during(DuringEvent e) { log.add(name + ".during " + e.getPercentDone()); }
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

    @Test
    void beforeAfterChainsSurviveRemovalToo() {
        List<String> log = new ArrayList<>();
        BeforeAfterListener a = new Recorder("a", log), b = new Recorder("b", log), c = new Recorder("c", log);
        BeforeAfterListener chain = IAEventMulticaster.add(IAEventMulticaster.add(a, b), c);
        chain = IAEventMulticaster.remove(chain, b);
        chain.start(new StartEvent(this));
        chain.during(new DuringEvent(this, 0.5f));
        chain.end(new EndEvent(this));
        assertEquals(List.of("a.start", "c.start", "a.during 0.5", "c.during 0.5", "a.end", "c.end"), log);
    }
}
