/*
 * Drives the zip screen through Robolectric. Each test starts ZipFileActivity with a Gson-encoded
 * file list or a single bean, types into its fields by view name and taps the start button. It
 * then checks either the archive written under App.downDir with zip4j, or the toast or login
 * dialog shown instead.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import com.example.yinleme.zhuanzhuandashi.App;
import com.google.gson.Gson;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ZipFileActivityTest extends ArchiveTestSupport {

    private void open(Object data) {
        // Gson accepts a List or a single bean alike, so one helper covers both payload shapes;
        // the title and type strings go in as they stand.
        app.start(intent(ZipFileActivity.class, new Gson().toJson(data), "ZIP压缩", "filepack"));
    }

    @Test
    public void twoFilesMakeOneZip() throws Exception {
        open(Arrays.asList(bean(file("a.txt", "A")), bean(file("b.txt", "B"))));
        // The name is typed without an extension and two.zip is expected, so the screen must add
        // .zip. The AES test types aes.zip and expects aes.zip, so an existing extension must not
        // be doubled.
        app.type("activity_zip_file_name", "two");
        app.tap("activity_zip_file_start_zhuanhuan");

        assertTrue(app.current() instanceof ConvertSuccessActivity);
        ZipFile zip = new ZipFile(App.downDir + "two.zip");
        assertFalse(zip.isEncrypted());
        assertEquals(2, zip.getFileHeaders().size());
    }

    @Test
    public void passwordMakesAnAesZipThatOpensOnlyWithIt() throws Exception {
        // one bean, as the file pickers send it
        open(bean(file("c.txt", "C")));
        // With encryption on, the checks below expect AES rather than zip4j's standard zip
        // encryption.
        app.tap("activity_zip_file_jiami");
        app.type("activity_zip_file_pawword", "secret");
        app.type("activity_zip_file_name", "aes.zip");
        app.tap("activity_zip_file_start_zhuanhuan");

        ZipFile zip = new ZipFile(App.downDir + "aes.zip");
        assertTrue(zip.isEncrypted());
        assertEquals("AES", zip.getFileHeaders().get(0).getEncryptionMethod().name());
        // The wrong password must raise ZipException. fail() turns a silent extraction into a
        // failure, and the empty catch is the passing path.
        try {
            new ZipFile(App.downDir + "aes.zip", "wrong".toCharArray()).extractAll(App.downDir + "bad");
            fail();
        } catch (ZipException expected) {
        }
        new ZipFile(App.downDir + "aes.zip", "secret".toCharArray()).extractAll(App.downDir + "good");
        assertTrue(new File(App.downDir + "good/c.txt").isFile());
    }

    @Test
    public void emptyNameGivesTheHint() throws Exception {
        open(bean(file("d.txt", "D")));
        app.type("activity_zip_file_name", "");
        app.tap("activity_zip_file_start_zhuanhuan");
        assertEquals("请输入文件名!", app.toast());
    }

    @Test
    public void signedOutUserGetsTheLoginDialog() throws Exception {
        // An empty token is the signed-out state. The tap must stay on ZipFileActivity and show
        // the login dialog rather than write an archive.
        App.getInstance().setToken("");
        open(bean(file("e.txt", "E")));
        app.tap("activity_zip_file_start_zhuanhuan");
        assertTrue(app.current() instanceof ZipFileActivity);
        assertNotNull(app.find("dialog_login_phonelogin_phone"));
    }

    @Test
    public void existingNameIsRefused() throws Exception {
        // same.zip exists before the screen opens, so typing "same" clashes once .zip is added.
        file("same.zip", "old");
        open(bean(file("f.txt", "F")));
        app.type("activity_zip_file_name", "same");
        app.tap("activity_zip_file_start_zhuanhuan");
        assertEquals("存在重名文件请修改文件名!", app.toast());
    }
}
