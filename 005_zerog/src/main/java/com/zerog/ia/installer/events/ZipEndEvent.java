/*
 * Marks the end of zipping; it carries only its source.
 */
package com.zerog.ia.installer.events;

public class ZipEndEvent extends Event {
    public ZipEndEvent(Object source) {
        super(source);
    }
}
