/*
 * Defines the VM pack wizard on top of a wizard framework. It creates three panels in order (JRE
 * details, summary, progress) and hands every panel the same JVMPack through getDataForWizard. The
 * Next button caption is chosen from the panel on show. setupAllPanelGUI must run before
 * getFirstPanel returns anything but null. Cancelling on the progress panel moves to the following
 * panel and cancelling elsewhere closes the wizard; both paths first release a floating license
 * when one is in use.
 */
package com.zerog.util.vmpackcreation;

import com.mirebex.ia.wizard.framework.Wizard;
import com.mirebex.ia.wizard.framework.WizardCancelButtonListener;
import com.mirebex.ia.wizard.framework.WizardMainPanel;
import com.zerog.ia.designer.util.FeatureEnabler;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.IsLicensed;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class JVMPackWizard extends Wizard implements WizardCancelButtonListener {

    private FirstPageForJVMPack jvmInfoPage;

    private SummaryPageForJVMPack summaryPage;

    private ProgressPageForJVMPack progressPage;

    private static final int WIDTH = 500;

    private static final int HEIGHT = 320;

    /**
     * One pack object for the whole run; getDataForWizard returns this same instance, so every
     * page edits it.
     */
    JVMPack jvmPack = new JVMPack();

    public JVMPackWizard() {

        // The two constructors differ only in the last flag passed to the framework.
        super(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack.desc"), false, UIManager.getSystemLookAndFeelClassName(), WIDTH, HEIGHT, false);
        this.addCancelButtonListener(this);
        
        // non-Windows platforms get a larger window
        if(!ZGUtil.WIN32) {
				setSize(515, 390);
        }
        
    }

    public JVMPackWizard(JFrame parent) {
        super(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"), IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack.desc"), false, UIManager.getSystemLookAndFeelClassName(), WIDTH, HEIGHT, true);
        this.addCancelButtonListener(this);
        
        // non-Windows platforms get a larger window
        if(!ZGUtil.WIN32) {
				setSize(515, 390);
        }
        
    }

    public Object getDataForWizard() {
        return jvmPack;
    }

    public void reloadData() {
    }

    public WizardMainPanel[] setupAllPanelGUI() {
        // The array order is the page order; index 0 is the page that getFirstPanel also returns.
        WizardMainPanel[] mainPanelArray = new WizardMainPanel[3];

        jvmInfoPage = new FirstPageForJVMPack(this);
        mainPanelArray[0] = jvmInfoPage;

        summaryPage = new SummaryPageForJVMPack(this);

        mainPanelArray[1] = summaryPage;

        progressPage = new ProgressPageForJVMPack(this);

        mainPanelArray[2] = progressPage;

        return mainPanelArray;
    }

    public static void main(String args[]) {
        BidiUtilFactory.initialize(Locale.getDefault());
        ZGDesignTimePathManager.getInstance().initialize();
        Beans.setDesignTime(true);
        // The constructed wizard is not kept. showIfRequired is then called, and System.exit(0)
        // ends the JVM as soon as it returns.
        new JVMPackWizard();

        showIfRequired();

        System.exit(0);
    }

    public WizardMainPanel getFirstPanel() {

        return jvmInfoPage;

    }

    public String getNextButtonString() {
        WizardMainPanel cp = getCurrentPanelShown();
        // The null checks cover calls made before any panel is shown, which get the plain Next
        // caption.
        if (cp != null && cp.isThisSummaryPanel()) {

            // Reaching the summary re-enables Back, so the user can return and edit the details
            // before creating the pack.
            getNavigationPanel().enablePreviousButton(true);

            return "&Create JRE VM Pack";
        } else if (cp != null && cp.isThisTheLastPanel()) {
            return "&Finish";
        } else {
            return "&Next >";
        }
    }

    public String getPreviousButtonString() {
        return "< &Back";
    }

    public String getCancelButtonString() {
        return "&Cancel";
    }

    // if we don't want to call the extraButtonPressed() somehow, just return false, at here

    public boolean doesWizardUseExtraButtonInNavigationPanel() {
        return false;
    }

    public void cancelButtonPressed() {
        // On the progress panel, cancelling does not stop the pack creation;
        // the wizard moves on to the next panel instead.

        if (mainPanelObject == progressPage) {

            try {
                // Waits two seconds on the calling thread before switching panels.
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            if (IsLicensed.isFloatingLicense()) {
                FeatureEnabler.releaseFloatingLicense();
            }
            // If the progress panel has no next panel, nothing changes after the license release.
            WizardMainPanel panel = mainPanelObject.getNextPanel();
            if (panel != null) {
                mainPanelObject = panel;
                cardLayout.show(mainCard, mainPanelObject.getName());
                getTitlePanel().refresh();
                this.getNavigationPanel().enableNextButton(true);
                // On the new panel only Next stays available.
                this.getNavigationPanel().enablePreviousButton(false);
            }
        } else {
            if (IsLicensed.isFloatingLicense()) {
                FeatureEnabler.releaseFloatingLicense();
            }
            // When opened from the designer only this window is disposed; run standalone,
            // exitWindow(true) is used instead.
            if (Wizard.viaDesigner) {
                this.dispose();
            } else {
                exitWindow(true);
            }
        }
    }

    public FirstPageForJVMPack getJvmInfoPage() {
        return jvmInfoPage;
    }

    public void setJvmInfoPage(FirstPageForJVMPack jvmInfoPage) {
        this.jvmInfoPage = jvmInfoPage;
    }

    public SummaryPageForJVMPack getSummaryPage() {
        return summaryPage;
    }

    public void setSummaryPage(SummaryPageForJVMPack summaryPage) {
        this.summaryPage = summaryPage;
    }

    public ProgressPageForJVMPack getProgressPage() {
        return progressPage;
    }

    public void setProgressPage(ProgressPageForJVMPack progressPage) {
        this.progressPage = progressPage;
    }
}
