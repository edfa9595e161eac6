package com.mirebex.ia.wizard.framework;

/**
 * A reason why a page's input can't be taken: the message shown, with room for its details, the
 * field it concerns and a hint.
 */
public class WizardValidationMessage {
    private final String message;

    public WizardValidationMessage(String message, String details, String field, String hint) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
