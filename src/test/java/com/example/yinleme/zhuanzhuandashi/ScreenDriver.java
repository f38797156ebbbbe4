/*
 * Drives Robolectric activities as a user would. start pushes an activity onto stack and calls
 * settle, which runs the main looper and follows newly started screens, recursing into start, and
 * drops finishing ones. tap, tapText, type and openTool act on the top dialog or screen, then
 * settle. find, texts and toast read the result. show prints the screen and saves a picture.
 * release must run after each test so the process-wide EventBus holds no activities.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts a screen, follows the screens it opens, taps and types by
 * view id name, and reads what is on the screen (the top dialog first, then the activity).
 */
public class ScreenDriver {
    /**
     * Activities in start order, with the last one on top; settle removes finishing screens, so
     * current returns null once all have closed.
     */
    public final List<Activity> stack = new ArrayList<>();
    /**
     * Incremented before use, so the first picture is numbered 01.
     */
    private int shots = 0;

    public ScreenDriver() {
        // the device's shared storage (Robolectric gives none by default)
        ShadowEnvironment.addExternalDir(android.os.Environment.getExternalStorageDirectory().getPath());
        // FileProvider keeps the roots of the first test's folders; each test has its own
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Fails the whole test when the cache field cannot be reached by reflection, rather
            // than running with stale roots.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the replacement server on the port of the app's own server setting (R.string.api_base_url). Another test
     * run on this machine may hold the port for a while.
     */
    public static void startServer(stubs.server.ReplacementServer server) throws Exception {
        int port = android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(com.example.yinleme.qntpys.R.string.api_base_url)).getPort();
        // Tries to bind once a second. i runs from 0 to 300, so there are 301 attempts, about five
        // minutes, before the BindException is rethrown.
        for (int i = 0; ; i++) {
            try {
                server.start(port);
                return;
            } catch (java.net.BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Signs the user of phone in through the app's API (an SMS code from the replacement server), as the login dialog does. */
    public static void signIn(stubs.server.ReplacementServer server, String phone) {
        // The code must be sent first so that lastCode has a code for this phone. blockingFirst
        // makes each request finish before the next one starts.
        unnamed.ApiClient.getApi().sendCode(phone, "register").blockingFirst();
        App.getInstance().setToken(unnamed.ApiClient.getApi().loginByPhone(phone, server.lastCode(phone), "", "")
                .blockingFirst().getData().getUserInfo().getToken());
    }

    public Activity start(Intent intent) {
        try {
            // The intent needs an explicit component; setup takes the activity through create,
            // start and resume before it goes on the stack.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    public Activity start(Class<? extends Activity> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Lets the app run (main looper, timers and background requests) and follows started or finished screens. */
    public Activity settle() {
        // Runs up to 40 rounds of 100 ms of looper time plus 10 ms of real sleep, so background
        // threads can post back. When the top screen finishes it is popped and the count restarts
        // at 0, giving the screen below a full 40 rounds. A screen started with a component
        // returns through start, which settles again.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Activity top = current();
            if (top == null) {
                return null;
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            // Intents without a component, such as system pickers, are not followed here.
            if (next != null && next.getComponent() != null) {
                return start(next);
            }
            if (top.isFinishing()) {
                stack.remove(top);
                i = 0;
            }
        }
        return current();
    }

    /** Unregisters the screens and their fragments from EventBus (a test's app goes, the bus stays). */
    public void release() {
        // Only screens still on the stack are unregistered; screens already popped by settle are
        // not visited.
        for (Activity a : stack) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(a);
            if (a instanceof androidx.fragment.app.FragmentActivity) {
                for (Object f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    org.greenrobot.eventbus.EventBus.getDefault().unregister(f);
                }
            }
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing; any earlier dialog still
        // open beneath it is ignored.
        return d != null && d.isShowing() ? d : null;
    }

    public View find(String idName) {
        Activity a = current();
        // The id is resolved in the activity's package; the dialog's views are searched first, so
        // an id present in both resolves to the dialog's view.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = dialog();
        View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
        return v != null ? v : a.findViewById(id);
    }

    public Activity tap(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + current().getClass().getSimpleName());
        }
        v.performClick();
        return settle();
    }

    /** Starts the home screen and taps its tool row with this title. */
    public Activity openTool(String title) {
        // Each call starts and pushes a new MainActivity. Every tool row must be a TextView, and
        // every row whose text matches is clicked.
        ViewGroup tools = start(com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity.class)
                .findViewById(com.example.yinleme.qntpys.R.id.activity_main_tools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tools.getChildAt(i)).getText())) {
                tools.getChildAt(i).performClick();
            }
        }
        return settle();
    }

    /** The row, chip or button showing text (on the top dialog, else the screen): the shown text's view or the parent that takes its taps. */
    public View clickable(String text) {
        Dialog d = dialog();
        View v = d != null ? findText(d.getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = findText(current().getWindow().getDecorView(), text);
        }
        // Climbs from the text to the first ancestor with a click listener. A RadioButton stops
        // the climb because it handles its own clicks.
        while (!v.hasOnClickListeners() && !(v instanceof android.widget.RadioButton)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public Activity tapText(String text) {
        clickable(text).performClick();
        return settle();
    }

    private static View findText(View v, String text) {
        // Depth-first search that returns the first shown TextView whose text matches exactly.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Activity type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return settle();
    }

    /** The text of the latest toast (the app shows its toasts in layout_toast4). */
    public String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Toasts without a custom view are read as plain text. Otherwise the text is read from
        // layout_toast4_text inside the custom view.
        if (t == null || t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return String.valueOf(((TextView) t.getView().findViewById(com.example.yinleme.qntpys.R.id.layout_toast4_text)).getText());
    }

    /** The visible texts of the top dialog, or of the screen when no dialog shows. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Dialog d = dialog();
        collect(d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, and empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's name and texts and saves a picture of it (with its dialog) under target/screens/. */
    public void show() throws Exception {
        Activity a = current();
        if (a == null) {
            System.out.println("== the app has closed");
            return;
        }
        String name = a.getClass().getSimpleName() + (dialog() != null ? "+dialog" : "");
        System.out.println("== " + name + ": " + texts());
        View root = a.getWindow().getDecorView();
        // Falls back to 320x480 when the window has not been laid out and reports 0.
        int w = Math.max(root.getWidth(), 320), h = Math.max(root.getHeight(), 480);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View top = d.getWindow().getDecorView();
            // The dialog's window is measured at most the bitmap's size and laid out at its
            // measured size. A translucent black layer is drawn over the screen, then the dialog
            // is centred on it; for example, with w=320 and a dialog 280 wide, the offset is 20.
            top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            canvas.drawColor(0x66000000);
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names files such as "01-MainActivity+dialog.png", so pictures sort in the order they
        // were taken.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
