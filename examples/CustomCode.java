// Example: does the installer's part for custom code (004, 009).
// Run from the root after the build:
//   java -cp "target/classes:target/lib/*" [-Dproduct.registry=<file>] examples/CustomCode.java [uninstall] <class>... [NAME=value]...
// It sets the variables given, loads each class by name and runs it as the installer would: a
// CustomCodeAction's install (or uninstall), a CustomCodeConsoleAction's setup and then
// executeConsoleAction, a CustomCodePanel's setupUI in a window (closing the window goes on).
// All classes share the variables, which are printed at the end.
import com.zerog.ia.api.pub.*;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CustomCode {
    public static void main(String[] args) throws Exception {
        boolean uninstall = false;
        List<String> classes = new ArrayList<>();
        InstallerProxy installer = new InstallerProxy();
        UninstallerProxy uninstaller = new UninstallerProxy();
        CustomCodePanelProxy panel = new CustomCodePanelProxy();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (arg.equals("uninstall")) uninstall = true;
            else if (eq < 0) classes.add(arg);
            else for (InstallerProxy p : new InstallerProxy[] {installer, uninstaller, panel}) p.setVariable(arg.substring(0, eq), arg.substring(eq + 1));
        }
        InstallerProxy proxy = uninstall ? uninstaller : installer;
        for (String name : classes) {
            Object code = Class.forName(name).getDeclaredConstructor().newInstance();
            if (code instanceof CustomCodeAction) {
                if (uninstall) ((CustomCodeAction) code).uninstall(uninstaller);
                else ((CustomCodeAction) code).install(installer);
            } else if (code instanceof CustomCodeConsoleAction) {
                CustomCodeConsoleAction console = (CustomCodeConsoleAction) code;
                console.setProxy(proxy);
                if (console.setup()) console.executeConsoleAction();
            } else if (code instanceof CustomCodePanel) {
                panel.getVariables().putAll(proxy.getVariables());
                showPanel((CustomCodePanel) code, panel);
                proxy = panel;
            }
            // Each step sees what the ones before it set.
            for (InstallerProxy p : new InstallerProxy[] {installer, uninstaller, panel}) {
                if (p != proxy) p.getVariables().putAll(proxy.getVariables());
            }
        }
        proxy.getVariables().forEach((k, v) -> System.out.println(k + "=" + v));
        System.exit(0);
    }

    static void showPanel(CustomCodePanel code, CustomCodePanelProxy proxy) throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame(code.getClass().getSimpleName());
            code.setupUI(proxy);
            frame.add(code);
            frame.setSize(500, 300);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    frame.dispose();
                    closed.countDown();
                }
            });
            frame.setVisible(true);
        });
        closed.await();
    }
}
