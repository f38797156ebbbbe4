/*
 * A single, eagerly created instance whose init ignores the given context and stores nothing, so
 * getInstance().init(...) has no effect.
 */
package unnamed;

import android.content.Context;

/**
 * Told of the context at start; the app reads its context from App and AppUtils.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
