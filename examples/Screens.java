// Example: the 005/006 controls, the three uninstaller pages and the folder chooser in one window.
// Run from the root after the build:
//   java -cp target/classes examples/Screens.java "<product>" <component>... [-- <item left>...]
import com.zerog.ia.uninstaller.steps.UFinal;
import com.zerog.ia.uninstaller.steps.UIntro;
import com.zerog.ia.uninstaller.steps.UProgress;
import com.zerog.util.*;
import com.zerog.util.zgbutton.*;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;

public class Screens {
    public static void main(String[] args) {
        List<String> a = Arrays.asList(args);
        // The arguments after the product name become the progress page's components, up to a
        // "--"; the ones after it become the items shown as left behind. For example, P a b -- x
        // gives components [a, b] and left [x]. Without "--", every argument after the first is a
        // component and nothing is left.
        int dash = a.indexOf("--");
        Vector<String> components = new Vector<>(a.subList(1, dash < 0 ? a.size() : dash));
        String[] left = dash < 0 ? new String[0] : a.subList(dash + 1, a.size()).toArray(new String[0]);

        Frame f = new Frame("Screens");
        // Two rows of two cells, filled in add order: the controls, the intro page, the progress
        // page with its step button, and the final page.
        f.setLayout(new GridLayout(2, 2, 10, 10));
        f.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); } });

        Panel controls = new Panel(new GridLayout(0, 1));
        ZGLabel status = new ZGLabel("Controls");
        ZGCheckboxGroup group = new ZGCheckboxGroup();
        ZGCheckbox2 check = new ZGCheckbox2("A check box");
        ZGChoice choice = new ZGChoice();
        choice.add("First"); choice.addSeparator(); choice.add("Second");
        RadioButtonGroup radios = new RadioButtonGroup();
        // One listener serves both the check box and the choice, so the status label shows
        // whichever item changed last.
        ItemListener show = e -> status.setText("Item: " + e.getItem());
        check.addItemListener(show);
        choice.addItemListener(show);
        ZGPushButton busy = new ZGPushButton("Busy window");
        busy.addActionListener(e -> {
            ZGProgressWindow w = new ZGProgressWindow(f);
            w.setVisible(true);
            // Hides the busy window after two seconds from a thread of its own, so the button's
            // handler returns at once.
            new Thread(() -> { try { Thread.sleep(2000); } catch (InterruptedException x) { } w.setVisible(false); }).start();
        });
        ZGPushButton folder = new ZGPushButton("Choose a folder");
        folder.addActionListener(e -> status.setText("Folder: " + new FolderDialogLayer(f).getDirectory()));
        ZGImagePanel image = new ZGImagePanel();
        image.setImage("com/zerog/ia/installer/images/folder.gif");
        for (Component c : new Component[] {status, check, new ZGCheckbox2("Radio one", true, group),
                new ZGCheckbox2("Radio two", false, group), new ZGRadioButton("Choice A", radios),
                new ZGRadioButton("Choice B", radios), choice, image, new ZGProgressBarUnknown()}) {
            controls.add(c);
        }
        Panel buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(busy);
        buttons.add(folder);
        controls.add(buttons);
        f.add(controls);

        UIntro intro = new UIntro();
        // Each page gets createUI and then majorLayout before its data is set. With no arguments
        // the product name is empty.
        intro.createUI(); intro.majorLayout(); intro.setProdName(args.length > 0 ? args[0] : "");
        f.add(intro);

        UProgress progress = new UProgress();
        progress.createUI(); progress.majorLayout(); progress.setComponentV(components);
        Panel progressPage = new Panel(new BorderLayout());
        progressPage.add("Center", progress);
        ZGPushButton step = new ZGPushButton("Next component");
        // A one-element array because the lambda below can't assign a local variable. It counts
        // the clicks.
        int[] done = {0};
        step.addActionListener(e -> {
            progress.updateCurrentComponent();
            done[0]++;
            // Each click names the component just reached and sets the percentage from the click
            // count. With two components, the first click shows Removing a at 50 and the second
            // shows Removing b at 100. Math.max keeps the divisor at least 1 when no components
            // were given.
            progress.setRemovingLblText(done[0] <= components.size() ? "Removing " + components.get(done[0] - 1) : "");
            progress.setPercentDone(100 * done[0] / Math.max(1, components.size()));
        });
        Panel stepPanel = new Panel(new FlowLayout());
        stepPanel.add(step);
        progressPage.add("South", stepPanel);
        f.add(progressPage);

        UFinal fin = new UFinal();
        // The items after "--", or an empty array when there was none.
        fin.createUI(); fin.majorLayout(); fin.setUnremovedItems(left);
        f.add(fin);

        f.setSize(1200, 900);
        f.setVisible(true);
    }
}
