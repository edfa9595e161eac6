package com.zerog.ia.installer.exceptions;

/** Thrown when a piece is given a listener of a kind it does not send events to. */
public class ListenerUnknownException extends Exception {
    public ListenerUnknownException(String message) {
        super(message);
    }
}
