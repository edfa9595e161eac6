/*
 * Marks the start of zipping; it carries only its source.
 */
package com.zerog.ia.installer.events;

public class ZipStartEvent extends Event {
    public ZipStartEvent(Object source) {
        super(source);
    }
}
