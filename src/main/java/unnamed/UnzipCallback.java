/*
 * Single-method callback, so a lambda can implement it.
 */
package unnamed;

/**
 * Result of the archive password dialog: "0" cancelled, "1" extracted, "2" failed.
 */
public interface UnzipCallback {
    void onResult(String code);
}
