/*
 * Receives the start and end events of zipping, one method for each.
 */
package com.zerog.ia.installer.events;

import java.util.EventListener;

public interface ZipListener extends EventListener {
    void startZip(ZipStartEvent event);

    void endZip(ZipEndEvent event);
}
