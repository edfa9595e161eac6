/*
 * Sent when a piece begins; it carries only its source.
 */
package com.zerog.ia.installer.events;

public class StartEvent extends Event {
    public StartEvent(Object source) {
        super(source);
    }
}
