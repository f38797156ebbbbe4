/*
 * Launches the app's launcher activity through ScreenDriver against a ReplacementServer and
 * replays the comma-separated steps from the steps system property. After the first screen and
 * after each recognised step it prints and saves the screen. The server is started before the
 * launch so the app's first requests find it, and it is stopped after the test.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ReplacementServer;

/**
 * README's start command: Robolectric hosts the app, launches the manifest's launcher activity and follows the screens
 * it opens, printing each screen and saving its picture under target/screens/. -Dsteps takes taps and typing by view id,
 * comma-separated: "tap:dialog_yinsi_ok,type:some_edit=text".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final ReplacementServer server = new ReplacementServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        ScreenDriver app = new ScreenDriver();
        ScreenDriver.startServer(server);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        app.start(launch);
        app.show();
        // With no steps property the split yields one empty string, which no prefix matches, so it
        // is skipped without any output; unknown steps are skipped the same way.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.startsWith("tap:")) {
                app.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                app.type(idText[0], idText[1]);
            } else if (step.startsWith("code:")) {
                String[] idPhone = step.substring(5).split("=", 2);
                // A step such as "code:some_edit=13800000000" types the last SMS code the server
                // issued to that phone number.
                app.type(idPhone[0], server.lastCode(idPhone[1]));
            } else {
                continue;
            }
            System.out.println("-> " + step + (app.toast() != null ? "  (toast: " + app.toast() + ")" : ""));
            app.show();
            // Stops once every screen has closed, since there is nothing left to tap or type into.
            if (app.current() == null) {
                break;
            }
        }
    }
}
