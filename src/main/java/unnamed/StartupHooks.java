/*
 * Static hook with one entry point, onLaunch.
 */
package unnamed;

/**
 * Hook run when the start page opens; nothing is attached to it.
 */
public class StartupHooks {

    public static void onLaunch() {
    }
}
