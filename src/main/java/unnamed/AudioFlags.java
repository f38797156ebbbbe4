/*
 * A public mutable global flag that starts false and can be set or read anywhere.
 */
package unnamed;

/**
 * Flag of the audio screen.
 */
public class AudioFlags {
    public static boolean active = false;
}
