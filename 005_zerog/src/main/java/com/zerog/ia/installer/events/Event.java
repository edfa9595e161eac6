package com.zerog.ia.installer.events;

import java.util.EventObject;

/** Base of the installer's events; the source is the piece that sends it. */
public class Event extends EventObject {
    public Event(Object source) {
        super(source);
    }
}
