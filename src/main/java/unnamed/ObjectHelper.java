/*
 * Static entry point that accepts any object, null included.
 */
package unnamed;

/**
 * Type check left from a cast in ActivityTracker; it does nothing.
 */
public class ObjectHelper {

    public static void check(Object value) {
    }
}
