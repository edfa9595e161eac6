package com.mirebex.ia.wizard.framework;

/** Told when the wizard's Cancel button is pressed. */
public interface WizardCancelButtonListener {
    void cancelButtonPressed();
}
