package com.mirebex.ia.wizard.framework;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A page of a wizard. The wizard calls createUI once, fineTuneUI each time the page is shown,
 * and on Next validates (when asked to), checks okToGoNext, runs the configuration action (when
 * the page leads to one) and shows getNextPanel.
 */
public abstract class WizardMainPanel extends JPanel {

    public abstract void createUI();

    public abstract void fineTuneUI();

    /** The page's name, which is also its card's name in the wizard. */
    public abstract String getName();

    public abstract String getHTMLTitleForPanel();

    public abstract boolean okToGoNext();

    public abstract boolean okToGoPrevious();

    public abstract WizardMainPanel getNextPanel();

    public abstract WizardMainPanel getPreviousPanel();

    public abstract boolean shouldValidationBeDoneBeforeProceeding();

    public abstract boolean isThisTheLastPanel();

    /** What is wrong with the page's input; empty when it can be taken. */
    public List<WizardValidationMessage> validateBeforeProceeding() {
        return new ArrayList<WizardValidationMessage>();
    }

    public boolean isThisSummaryPanel() {
        return false;
    }

    public boolean doesThisPanelNextActionLeadToConfiguration() {
        return false;
    }

    protected void performConfigurationAction() {
    }
}
