package pmt;

/** The custom code's log: each message on the installer's standard output. */
public class IALog {
    public static void log(String message) {
        System.out.println("[pmt] " + message);
    }
}
