/*
 * Base for archive screen tests. Before each test it snapshots the app's folders, starts the
 * server, grants full storage access and signs a fixed phone number in. After each test it deletes
 * only the files and folders that were not in the snapshot, stops the server and clears the shared
 * login and member state. The static helpers make text files in downDir, beans describing them,
 * and screen intents.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.Manifest;
import android.content.Intent;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import stubs.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement server, a signed-in user with storage access, and files to work on.
 */
abstract class ArchiveTestSupport {
    final ReplacementServer server = new ReplacementServer();
    ScreenDriver app;
    /**
     * Paths that existed before the test, which are never deleted.
     */
    private final Set<String> before = new HashSet<>();

    /** Files and folders in the app's folders (other tests look there too). */
    private static List<File> appFiles() throws IOException {
        List<File> files = new ArrayList<>();
        // Folders that are missing are skipped. Files.walk includes each root itself, so the roots
        // are recorded as well.
        for (String dir : new String[]{App.downDir, App.downloadPath}) {
            if (new File(dir).exists()) {
                try (Stream<Path> walk = Files.walk(Paths.get(dir))) {
                    walk.map(Path::toFile).forEach(files::add);
                }
            }
        }
        return files;
    }

    @Before
    public void signIn() throws Exception {
        // The snapshot is taken before anything else runs, so files made by the sign-in or by the
        // screens count as new.
        for (File f : appFiles()) {
            before.add(f.getPath());
        }
        ScreenDriver.startServer(server);
        app = new ScreenDriver();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ScreenDriver.signIn(server, "13800000000");
        new File(App.downDir).mkdirs();
    }

    @After
    public void stopServer() throws IOException {
        // what this test made goes again, deepest first
        List<File> made = appFiles();
        // walk lists a folder before its contents, so reversing the list deletes children first
        // and leaves each folder empty when its turn comes.
        Collections.reverse(made);
        for (File f : made) {
            if (!before.contains(f.getPath())) {
                f.delete();
            }
        }
        server.stop();
        App.getInstance().setToken("");
        // Token and member flag are static, so they are reset for the next test.
        App.memberFlagA = "0";
    }

    /**
     * Writes the text as UTF-8 into downDir, replacing any file of the same name.
     */
    static File file(String name, String text) throws IOException {
        File file = new File(App.downDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    static FileInForBean bean(File file) {
        FileInForBean bean = new FileInForBean();
        bean.setName(file.getName());
        bean.setPath(file.getPath());
        bean.setSize(file.length());
        return bean;
    }

    /**
     * Password is always the empty string.
     */
    static Intent intent(Class<?> screen, String data, String title, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data).putExtra("title", title)
                .putExtra("type", type).putExtra("password", "");
    }
}
