// Example: does the installer's part for the installer actions of 006.
// Run from the root after the build:
//   java -cp target/classes examples/Install.java <install folder> <file> <archive .zip/.jar> <file to delete> <folder to delete> [<main class in the archive>]
// It packs <file> and <archive> into an installer archive, installs them into <install folder>,
// deletes the other two, makes a launcher "launcher" for the main class (the archive is on its
// class path) and runs it with two arguments, then replays the uninstall records.
import com.zerog.ia.installer.*;
import com.zerog.ia.installer.actions.*;
import com.zerog.util.ZipEngine;
import com.zerog.util.zip.ZipEntry;
import com.zerog.util.zip.ZipFile;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

public class Install {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        File file = new File(args[1]), archive = new File(args[2]);
        File installerZip = File.createTempFile("installer", ".zip");
        ZipEngine engine = new ZipEngine(installerZip.getPath());
        engine.zipFile(file.getPath(), ZipEntry.DEFLATED, "", "payload/" + file.getName());
        engine.zipFile(archive.getPath(), ZipEntry.DEFLATED, "", "payload/" + archive.getName());
        engine.closeStream();

        Installer installer = new Installer(new ZipFile(installerZip.getPath()));
        installer.getVariableMGR().setVariable("USER_INSTALL_DIR", args[0]);
        None root = new None();
        root.setInstaller(installer);
        InstallFile installFile = new InstallFile();
        InstallZipfile installZip = new InstallZipfile();
        installer.getClasspath().addElement(installZip);
        for (InstallFile f : new InstallFile[] {installFile, installZip}) {
            File source = f == installFile ? file : archive;
            f.setSourcePath("payload");
            f.setSourceName(source.getName());
            f.setDestinationName(source.getName());
        }
        for (InstallPiece p : new InstallPiece[] {installFile, installZip, new DeleteFile(args[3]), new DeleteDirectory(args[4])}) {
            root.insertVisualInstallable(p, null);
        }
        if (args.length > 5) {
            MakeExecutable launcher = new MakeExecutable();
            launcher.setDestinationName("launcher");
            root.insertVisualInstallable(launcher, null);
            launcher.addDesignTimeProperties();
            launcher.setMainClass(args[5]);
        }
        run(root);
        if (args.length > 5) {
            System.out.println("Running " + args[0] + "/launcher one \"two words\":");
            new ProcessBuilder(args[0] + "/launcher", "one", "two words").inheritIO().start().waitFor();
        }

        System.out.println("Installed into " + args[0] + ": " + Arrays.toString(new File(args[0]).list()));
        System.out.println(installZip.getVisualName() + " is on the class path: " + installZip.isInClasspath());
        uninstall(installer);
        System.out.println("After uninstall: " + Arrays.toString(new File(args[0]).list()));
    }

    /** Runs the action, then each child in turn, children inserted on the way included. */
    static void run(Action action) throws Exception {
        if (!action.evalInstallRules()) return;
        action.installSelf();
        Vector<?> children = action.getVisualChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof Action) run((Action) children.get(i));
        }
    }

    /** Replays the records through each class's static hooks, lowest sequence number first. */
    static void uninstall(Installer installer) throws Exception {
        List<String[]> records = new ArrayList<>(installer.getInstallInfoManager().getRecords());
        Collections.reverse(records);
        Map<String[], Integer> order = new HashMap<>();
        for (String[] r : records) order.put(r, (Integer) Class.forName(r[0]).getMethod("getUninstallSequenceNum").invoke(null));
        records.sort(Comparator.comparing(order::get));
        for (String[] r : records) {
            Class<?> c = Class.forName(r[0]);
            Method name = c.getMethod("getUninstallDisplayName", String.class);
            String[] left = (String[]) c.getMethod("receiveUninstallData", String.class).invoke(null, r[1]);
            System.out.println("Uninstalled " + name.invoke(null, r[1]) + (left.length > 0 ? ", left: " + Arrays.toString(left) : ""));
        }
    }
}
