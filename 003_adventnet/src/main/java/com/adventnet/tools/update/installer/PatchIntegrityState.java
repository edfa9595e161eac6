package com.adventnet.tools.update.installer;

/** What checking a patch found. */
public enum PatchIntegrityState {
    /** Every entry is signed by a trusted certificate and unchanged since. */
    SUCCESS,
    /** An entry, or the whole patch, is not signed. */
    NOT_SIGNED,
    /** An entry changed after it was signed. */
    TAMPERED,
    /** An entry is signed, but by no trusted certificate. */
    UNTRUSTED
}
