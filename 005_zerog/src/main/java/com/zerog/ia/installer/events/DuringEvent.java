package com.zerog.ia.installer.events;

/** Progress of a running piece, as a share from 0 to 1. */
public class DuringEvent extends Event {
    private float percentDone;

    public DuringEvent(Object source, float percentDone) {
        super(source);
        this.percentDone = percentDone;
    }

    public void setPercentDone(float percentDone) {
        this.percentDone = percentDone;
    }

    public float getPercentDone() {
        return percentDone;
    }
}
