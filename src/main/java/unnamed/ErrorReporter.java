/*
 * Single shared reporter that hands each tag and message to Logger.log, so reports reach the debug
 * log only while Logger.enabled is set.
 */
package unnamed;

/**
 * Records an error in the log.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
