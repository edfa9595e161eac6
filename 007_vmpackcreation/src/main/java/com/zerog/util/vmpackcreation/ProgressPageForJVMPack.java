/*
 * Builds the VM pack and shows how far it has got. The first fineTuneUI starts a thread that gets
 * a creator from JVMPackCreatorFactory for the wizard's JVMPack data, registers this page as its
 * observer and runs it. update moves the bar on the Swing thread. When the creator returns, the
 * page sets done, changes the message and enables Next, which okToGoNext then lets through. Back
 * is refused throughout.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The last page of the wizard: when shown, it creates the pack from the wizard's JVMPack on a
 * worker thread and shows the progress; Finish is enabled once the pack is made.
 */
public class ProgressPageForJVMPack extends WizardMainPanel implements JVMPackCreatorStatusObserver {
    private final JVMPackWizard wizard;
    private final JLabel messageLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    /**
     * Only used on the Swing thread. It keeps a second showing of the page from starting a second
     * pack.
     */
    private boolean started = false;
    /**
     * Written by the worker thread and read by okToGoNext on the Swing thread, hence volatile.
     */
    private volatile boolean done = false;

    public ProgressPageForJVMPack(JVMPackWizard jvmPackWizard) {
        wizard = jvmPackWizard;
    }

    public void createUI() {
        setLayout(new GridBagLayout());
        messageLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createMessage"));
        add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
        add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    public void fineTuneUI() {
        if (started) return;
        started = true;
        wizard.getNavigationPanel().enableNextButton(false);
        // The wizard's data must be a JVMPack, or this cast fails. It is read once on the Swing
        // thread, before the worker starts.
        final JVMPack pack = (JVMPack) wizard.getDataForWizard();
        new Thread("JVMPackCreator") {
            public void run() {
                JVMPackCreator creator = JVMPackCreatorFactory.getJVMPackCreator(pack);
                creator.addObserver(ProgressPageForJVMPack.this);
                creator.createJVMPack();
                // Set before the Swing task is queued, so okToGoNext already returns true by the
                // time Next is enabled.
                done = true;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        messageLabel.setText(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.successMessage"));
                        wizard.getNavigationPanel().enableNextButton(true);
                    }
                });
            }
        }.start();
    }

    /**
     * Called on the creator's thread. Anything other than an Integer is ignored, and the value is
     * applied on the Swing thread; for example, 40 puts the bar at 40 of its 0 to 100 range.
     */
    public void update(Object o) {
        if (o instanceof Integer) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progressBar.setValue((Integer) o);
                }
            });
        }
    }

    public String getName() {
        return "progressPage";
    }

    public String getHTMLTitleForPanel() {
        return "<html><b>" + IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack") + "</b></html>";
    }

    public boolean okToGoNext() {
        return done;
    }

    public boolean okToGoPrevious() {
        return false;
    }

    /**
     * Nothing follows this page, and going back is refused, so neither neighbour is needed.
     */
    public WizardMainPanel getNextPanel() {
        return null;
    }

    public WizardMainPanel getPreviousPanel() {
        return null;
    }

    public boolean shouldValidationBeDoneBeforeProceeding() {
        return false;
    }

    public boolean isThisTheLastPanel() {
        return true;
    }
}
