/*
 * Routes every toast through AppUtils.showToast on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts in the app's own toast layout (AppUtils.showToast); callable from any thread (off the main thread the toast is posted to the
 * main Looper). A null text shows nothing.
 */
public class ToastUtil {

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    private static void toast(final String text, final int duration) {
        if (text == null) {
            return;
        }
        // On the main thread the toast shows at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppUtils.showToast(text, duration);
        } else {
            // Elsewhere a new Handler on the main Looper posts it; text and duration are final so
            // the runnable can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(text, duration);
                }
            });
        }
    }
}
