/*
 * Receives a piece's start, progress and end events, one method for each kind.
 */
package com.zerog.ia.installer.events;

import java.util.EventListener;

public interface BeforeAfterListener extends EventListener {
    void start(StartEvent event);

    void end(EndEvent event);

    void during(DuringEvent event);
}
