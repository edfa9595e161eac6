/*
 * Sent when a piece finishes; it carries only its source.
 */
package com.zerog.ia.installer.events;

public class EndEvent extends Event {
    public EndEvent(Object source) {
        super(source);
    }
}
