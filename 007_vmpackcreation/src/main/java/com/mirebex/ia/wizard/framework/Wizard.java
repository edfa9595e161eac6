/*
 * A page wizard in a JFrame. The constructor lays out the frame, and the first setVisible(true)
 * builds the pages. showPanel is the one place that changes the current page and refreshes the
 * title and the buttons. Next and Back call next and previous, which ask the current page whether
 * to move. Cancel only notifies the registered listeners. showIfRequired shows the most recently
 * constructed wizard and blocks its caller until the window is closed.
 */
package com.mirebex.ia.wizard.framework;

import com.zerog.ia.installer.util.BidiUtilFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A window that leads through pages: a title panel on top, the pages in a CardLayout and the
 * navigation panel (Back, Next, Cancel) below. The pages are built, in order, from
 * setupAllPanelGUI when the wizard is first shown, starting with getFirstPanel.
 */
public abstract class Wizard extends JFrame {
    /** Set when the wizard was opened from the designer: closing it leaves the program running. */
    public static boolean viaDesigner = false;
    /**
     * Overwritten by every constructor, so showIfRequired shows only the newest wizard.
     */
    private static Wizard lastBuilt;

    /**
     * The page shown now; null until the first setVisible(true).
     */
    protected WizardMainPanel mainPanelObject;
    protected CardLayout cardLayout = new CardLayout();
    protected JPanel mainCard = new JPanel(cardLayout);

    private final TitlePanel titlePanel;
    private final NavigationPanel navigationPanel = new NavigationPanel();
    private final List<WizardCancelButtonListener> cancelListeners = new ArrayList<>();
    /**
     * Ensures the pages are built only once, however often the window is shown.
     */
    private boolean built = false;

    public Wizard(String title, String description, boolean resizable, String lookAndFeel, int width, int height,
                  boolean viaDesigner) {
        super(title);
        try {
            UIManager.setLookAndFeel(lookAndFeel);
        } catch (Exception e) {
            // If the look and feel cannot be set, the error is printed and the current one stays.
            e.printStackTrace();
        }
        // Static, so the value from the latest constructor applies to every wizard.
        Wizard.viaDesigner = viaDesigner;
        titlePanel = new TitlePanel(description);
        setResizable(resizable);
        setSize(width, height);
        // Disposing on close fires windowClosed, which releases the wait in showIfRequired.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(titlePanel, BorderLayout.NORTH);
        getContentPane().add(mainCard, BorderLayout.CENTER);
        getContentPane().add(navigationPanel, BorderLayout.SOUTH);
        lastBuilt = this;
    }

    public abstract WizardMainPanel[] setupAllPanelGUI();

    public abstract WizardMainPanel getFirstPanel();

    public abstract String getNextButtonString();

    public abstract String getPreviousButtonString();

    public abstract String getCancelButtonString();

    /** Shows the wizard built last and waits until it is closed. */
    public static void showIfRequired() {
        Wizard wizard = lastBuilt;
        if (wizard == null) return;
        CountDownLatch closed = new CountDownLatch(1);
        try {
            // Adds the listener and shows the window on the event thread, so the close cannot be
            // missed. It must be called off that thread, since invokeAndWait refuses the event
            // thread and the await would block it.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    wizard.addWindowListener(new WindowAdapter() {
                        public void windowClosed(WindowEvent e) {
                            closed.countDown();
                        }
                    });
                    wizard.setVisible(true);
                }
            });
            // Blocks until the window is disposed; an interrupt or a failure is printed and the
            // method returns.
            closed.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVisible(boolean visible) {
        if (visible && !built) {
            built = true;
            // Each page is created and added under its getName, which showPanel uses to pick the
            // card, so the names must be distinct.
            for (WizardMainPanel page : setupAllPanelGUI()) {
                page.createUI();
                mainCard.add(page, page.getName());
            }
            // Applied after every page is added, so the orientation reaches all of them.
            applyComponentOrientation(BidiUtilFactory.getOrientation());
            // The first page is set before super.setVisible, so the window appears already showing
            // it.
            showPanel(getFirstPanel());
        }
        super.setVisible(visible);
    }

    public void addCancelButtonListener(WizardCancelButtonListener listener) {
        cancelListeners.add(listener);
    }

    public WizardMainPanel getCurrentPanelShown() {
        return mainPanelObject;
    }

    public NavigationPanel getNavigationPanel() {
        return navigationPanel;
    }

    public TitlePanel getTitlePanel() {
        return titlePanel;
    }

    /** Closes the wizard, and ends the program too when exit is set. */
    public void exitWindow(boolean exit) {
        dispose();
        if (exit) System.exit(0);
    }

    private void showPanel(WizardMainPanel page) {
        // Set first, because fineTuneUI and both refresh calls read the current page.
        mainPanelObject = page;
        page.fineTuneUI();
        cardLayout.show(mainCard, page.getName());
        titlePanel.refresh();
        navigationPanel.refresh();
    }

    void next() {
        WizardMainPanel page = mainPanelObject;
        if (page.shouldValidationBeDoneBeforeProceeding()) {
            // Any messages are joined one per line into a single warning, and the page stays; "A"
            // and "B" show as "A\nB" after trimming.
            List<WizardValidationMessage> messages = page.validateBeforeProceeding();
            if (!messages.isEmpty()) {
                StringBuilder text = new StringBuilder();
                for (WizardValidationMessage m : messages) text.append(m.getMessage()).append('\n');
                JOptionPane.showMessageDialog(this, text.toString().trim(), getTitle(), JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        // The page can still veto the move after it has passed validation.
        if (!page.okToGoNext()) return;
        if (page.isThisTheLastPanel()) {
            // Next on the last page closes the wizard, which also ends a wait in showIfRequired.
            dispose();
            return;
        }
        // The configuration step runs before moving, and a null next page leaves the current one
        // in place.
        if (page.doesThisPanelNextActionLeadToConfiguration()) page.performConfigurationAction();
        if (page.getNextPanel() != null) showPanel(page.getNextPanel());
    }

    void previous() {
        WizardMainPanel page = mainPanelObject;
        // Moves back only when the page allows it and a previous page exists, the same test that
        // enables the Back button.
        if (page.okToGoPrevious() && page.getPreviousPanel() != null) showPanel(page.getPreviousPanel());
    }

    /** The current page's title above the pages. */
    public class TitlePanel extends JPanel {
        private final JLabel label;

        TitlePanel(String description) {
            super(new BorderLayout());
            label = new JLabel(description);
            label.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
            add(label, BorderLayout.CENTER);
        }

        public void refresh() {
            // With no title from the page the label keeps its last text, which at first is the
            // description.
            if (mainPanelObject != null && mainPanelObject.getHTMLTitleForPanel() != null) {
                label.setText(mainPanelObject.getHTMLTitleForPanel());
            }
        }
    }

    /** Back, Next and Cancel; a '&' in a label marks its mnemonic. */
    public class NavigationPanel extends JPanel {
        private final JButton previous = new JButton();
        private final JButton next = new JButton();
        private final JButton cancel = new JButton();

        NavigationPanel() {
            super(new FlowLayout(FlowLayout.RIGHT));
            add(previous);
            add(next);
            add(cancel);
            previous.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    previous();
                }
            });
            next.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    next();
                }
            });
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Iterates over a copy, so a listener may add or remove listeners during the
                    // call.
                    for (WizardCancelButtonListener l : new ArrayList<>(cancelListeners)) l.cancelButtonPressed();
                }
            });
        }

        public void enableNextButton(boolean enable) {
            next.setEnabled(enable);
        }

        public void enablePreviousButton(boolean enable) {
            previous.setEnabled(enable);
        }

        void refresh() {
            WizardMainPanel page = mainPanelObject;
            // The Next button is not changed here; pages switch it through enableNextButton.
            enablePreviousButton(page != null && page.okToGoPrevious() && page.getPreviousPanel() != null);
            // The labels are read again on every page change, so a subclass may vary them per
            // page.
            label(previous, getPreviousButtonString());
            label(next, getNextButtonString());
            label(cancel, getCancelButtonString());
        }

        private void label(JButton button, String text) {
            // "&Next" becomes "Next" with the mnemonic N. Every '&' is removed, and a trailing or
            // missing '&' leaves any earlier mnemonic in place.
            int amp = text.indexOf('&');
            button.setText(text.replace("&", ""));
            if (amp >= 0 && amp + 1 < text.length()) button.setMnemonic(text.charAt(amp + 1));
        }
    }
}
