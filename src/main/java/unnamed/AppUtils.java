/*
 * Static helpers for an Android app. They cover device identifiers, MediaStore queries for images,
 * documents, videos and audio, file and URI copying, zip extraction, bitmap decoding, text
 * formatting, view drawables, permission and settings intents, and a stored membership check. Most
 * helpers reach the system through appContext, which is taken from App.getInstance() when the
 * class loads. getApplication() and setApplication() keep a separate cached Application, and the
 * shared activityTracker is registered on it to keep a stack of live activities and a started
 * count that decides whether the app is in the background. Persistent values such as the
 * saved-file list, the one-time copy flag and the membership time go through PrefStore;
 * saveVipInfo() writes the time that refreshVipInfo() later reads and normalizes.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity;
import com.example.yinleme.zhuanzhuandashi.bean.AudioFileBean;
import com.example.yinleme.zhuanzhuandashi.bean.PathBean;
import com.example.yinleme.zhuanzhuandashi.bean.SaveFilesBean;
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.blankj.utilcode.util.TimeUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Declared abstract and holding only static members, so it is used through the class rather than
 * through instances.
 */
public abstract class AppUtils {

    /**
     * Read once when the class is first loaded, so App.getInstance() must already return the
     * running application by then; otherwise every helper that uses appContext receives null.
     */
    public static Context appContext = App.getInstance();
    /**
     * Pool that randomString() draws from; each character's chance is proportional to how many
     * times it appears in this string.
     */
    public static String randomChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWSYZ";
    /**
     * The single lifecycle listener for the whole class; setApplication() is the only place that
     * registers it on, or moves it between, Application objects.
     */
    public static final ActivityTracker activityTracker = new ActivityTracker();
    /**
     * Cache filled by getApplication() or setApplication(); once set, it is replaced only by a
     * non-null Application of a different class.
     */
    public static Application application;

    /**
     * The whole stream is read into memory first; readAllBytes also closes it. The decode then
     * uses a fixed inSampleSize of 2, so a 4000x3000 image comes back at about 2000x1500 whatever
     * its real size.
     */
    public static Bitmap decodeSampledBitmap(InputStream stream) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] bytes = readAllBytes(stream);
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 获取设备唯一标识
     */
    public static String getUniqueId() {
        // The result is ANDROID_ID and Build.SERIAL joined with no separator, so the two parts
        // cannot be split apart again.
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialNumber = Build.SERIAL;
        return androidId + serialNumber;
    }

    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE it returns "" before any telephony call, because those calls
        // throw SecurityException when the permission is missing.
        int granted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE);
        if (granted != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，返回空
            return "";
        }

        String imei = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android 10以上普通应用读取设备号会抛出SecurityException，返回空
            return "";
        }
        // On API 26 to 28 the result joins IMEI, serial and MEID; below 26 it joins the device ID
        // and serial. Java string concatenation turns any null part into the text "null", so the
        // result is rarely empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0以上
            imei = tm.getImei() + getSerialNumber() + tm.getMeid();

        } else {
            imei = tm.getDeviceId() + getSerialNumber();
        }
        return !TextUtils.isEmpty(imei) ? imei : "";
    }

    /**
     * Builds one "DATA NOT LIKE ?" clause per suffix, joined with AND, so a path is kept only if
     * it ends with none of the suffixes. For example, {".gif", ".webp"} gives the arguments
     * "%.gif" and "%.webp". Rows come newest _ID first, and rows whose SIZE is 0 or less are
     * dropped.
     */
    public static List<String> queryImagesNotMatching(Context context, String[] suffixes) {
        List<String> localPicList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String selection = "";
        String[] selectionArgs = new String[suffixes.length];
        for (int i = 0; i < suffixes.length; i++) {
            if (i != 0) {//如果i不等于0，在语句后面加上AND
                selection = selection + " AND ";
            }
            //排除以指定字符串结尾的图片
            selection = selection + MediaStore.Images.Media.DATA + " NOT LIKE ?";
            selectionArgs[i] = "%" + suffixes[i];
        }

        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                selection, selectionArgs,
                MediaStore.Images.Media._ID + " DESC ");
        // A null cursor, which the resolver returns when the provider cannot be reached, yields an
        // empty list rather than an error.
        if (cursor == null) {
            return localPicList;
        }
        while (cursor.moveToNext()) {
            final long fileLength = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (fileLength > 0) {
                localPicList.add(path);
            }
        }
        cursor.close();
        return localPicList;

    }


    /**
     * Mirrors queryImagesNotMatching, but uses LIKE clauses joined with OR, so a path ending in
     * any one of the suffixes is enough.
     */
    public static List<String> queryImagesMatching(Context context, String[] suffixes) {
        List<String> localPicList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String selection = "";
        String[] selectionArgs = new String[suffixes.length];
        // Joined with OR, a row matching any suffix pattern is kept. Rows with SIZE 0 or less are
        // dropped below.
        for (int i = 0; i < suffixes.length; i++) {
            if (i != 0) {//如果i不等于0，在语句后面加上OR
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Images.Media.DATA + " LIKE ?";
            selectionArgs[i] = "%" + suffixes[i];
        }

        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                selection, selectionArgs,
                MediaStore.Images.Media._ID + " DESC ");
        if (cursor == null) {
            return localPicList;
        }
        while (cursor.moveToNext()) {
            final long fileLength = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (fileLength > 0) {
                localPicList.add(path);
            }
        }
        cursor.close();
        return localPicList;

    }

    /**
     * dir is joined to the name as is, so it must end with a separator; originalName must
     * contain '.'. The first candidate for "a.pdf" is "a(1).pdf".
     */
    public static String getUniqueFilePath(String dir, String originalName) {
        int number = 0;
        String filePath = "";
        // Tries at most 100 numbered names, and the original name itself is never returned even
        // when it is free. If every candidate exists, the loop ends and the "(100)" path is
        // returned although that file exists.
        for (int i = 0; i < 100; i++) {
            number++;
            // The base name is cut at the last '.', the same point where getFileExtension splits,
            // so "a.b.pdf" becomes "a.b(1).pdf".
            String name = originalName.substring(0, originalName.lastIndexOf(".")) + "(" + number + ")." + getFileExtension(originalName);
            filePath = dir + name;
            File file = new File(filePath);
            if (!file.exists()) {
                break;
            }
        }
        return filePath;
    }

    /**
     * Looks up this app's own PackageInfo. The returned name is the key prefix that saveVipInfo
     * and refreshVipInfo use for their PrefStore entries.
     */
    public static String getAppPackageName() {
        PackageInfo pi = null;
        PackageManager pm = App.getInstance().getPackageManager();
        try {
            pi = pm.getPackageInfo(App.getInstance().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi.packageName;
    }

    /**
     * Turns a path into breadcrumb entries, each with a title and a cumulative path. If
     * App.zipDownDir were D, then D + "a/b" gives titles "解压目录", "a", "b" and paths D, D + "a/", D
     * + "a/b/".
     */
    public static List<PathBean> buildPathBeans(String rawPath) {
        List<PathBean> list = new ArrayList<>();
        // Every occurrence of App.zipDownDir is replaced, not just a leading one; the label then
        // becomes the first segment after the split.
        rawPath = rawPath.replace(App.zipDownDir, "解压目录/");
        String[] segments = rawPath.split("/");
        String crumbPath = "";
        for (int i = 0; i < segments.length; i++) {
            PathBean pathBean = new PathBean();
            pathBean.setTitle(segments[i]);


            // The first crumb always points at App.zipDownDir itself. Each later crumb appends its
            // segment plus "/", so every stored path ends with a separator.
            if (i == 0) {
                crumbPath = App.zipDownDir;


            } else {
                crumbPath = crumbPath + segments[i] + "/";
            }
            pathBean.setPaht(crumbPath);

            list.add(pathBean);
        }
        return list;
    }

    public static String getDeviceModel() {
        String brand = Build.BRAND;
        return brand + Build.MODEL;
    }


    /**
     * 转换为拼音的函数
     *
     * @param text 要转换的汉字
     *               返回值：转换后的汉语拼音
     */
    public static String toPinyin(String text) {
        //创建一个数据格式类
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Output is lowercase with no tone marks, and ü is written as "v".
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] arr = text.trim().toCharArray();
        String pin = "";
        try {
            for (char ch : arr) {
                //判断是否在基本汉字区内
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    pin += PinyinHelper.toHanyuPinyinStringArray(ch, format)[0];
                } else {
                    pin = pin + Character.toString(ch);
                }
            }

        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            // On a bad format combination, the pinyin built up to the failing character is
            // returned and the rest of the text is dropped.
            e.printStackTrace();
        }
        return pin;
    }

    /**
     * Reads the channel value from the application meta-data and also stores it on App through
     * setChannel. When the package lookup fails, "" is stored.
     */
    public static String getChannelName() {
        String res = "";
        try {
            ApplicationInfo appInfo = App.getInstance().getPackageManager()
                    .getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            res = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        App.getInstance().setChannel(res);
        return res;
    }

    /**
     * A new Random is made for each character. Length 0 or a negative length gives "".
     */
    public static String randomString(int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = new Random().nextInt(randomChars.length());
            sb.append(randomChars.charAt(number));
        }
        return sb.toString();
    }

    public static String getCameraDir() {
        // The brand is compared exactly and case-sensitively; a match gives DCIM/Camera/ and
        // anything else gives DCIM/. Both results end in "/", which saveBitmapToGallery and
        // saveFileRecord rely on when they append a bare file name.
        if (Build.BRAND.equals("Xiaomi")) {
            return
                    Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        }
        return
                Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
    }

    public static String getSerialNumber() {
        String serial = "";
        try {
            // Picks one of three sources by API level: Build.getSerial() on 26 and above,
            // Build.SERIAL on 25, and the hidden SystemProperties "ro.serialno" through reflection
            // below that. Any exception, including SecurityException from getSerial() without the
            // phone-state permission, yields "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0以上
                serial = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                //android 7.1
                serial = Build.SERIAL;
            } else {
                //android 7.0及以下版本
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            //捕获异常
            e.printStackTrace();
            serial = "";
        }
        return serial;
    }

    /**
     * Queries the MediaStore Files table for paths ending in any of the suffixes, returns them
     * most recently modified first, and keeps only files that still exist on disk.
     */
    public static List<String> scanDocuments(Context context, String[] suffixes) {
        // scanFile works asynchronously and no callback is given here, so the query below runs
        // without waiting for this scan to finish.
        MediaScannerConnection.scanFile(
                context,
                new String[]{Environment.getExternalStorageDirectory().getPath()},
                new String[]{"video/3gpp", "video/x-msvideo", "text/html", "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-works",
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/pdf", "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", "text/plain",
                        "application/x-compress", "application/zip", "application/x-autocad", "drawing/x-dwf", "video/mp4",
                        "audio/x-ms-wmv", "video/quicktime", "video/x-flv", "application/vnd.rn-realmedia-vbr", "video/mpeg",
                        "application/x-rar-compressed", "application/x-gzip", "video/x-matroska", "video/x-m4v"},
                null);

        List<String> localPicList = new ArrayList<>();
        Uri tableUri = MediaStore.Files.getContentUri("external");
        final String[] columns = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
        };
        String selection = "";
        String[] selectionArgs = new String[suffixes.length];
        // One "DATA LIKE ?" clause per suffix, joined with OR, each with a "%suffix" argument.
        for (int i = 0; i < suffixes.length; i++) {
            if (i != 0) {//如果i不等于0，在语句后面加上OR
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + suffixes[i];
        }

        ContentResolver resolver = context.getContentResolver();
        // Rows are sorted by DATE_MODIFIED ascending and walked from the last row backwards, which
        // puts the newest files first. Only column 0 (DATA) is read.
        Cursor cursor = resolver.query(tableUri,
                columns,
                selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);
        if (cursor == null) {
            return localPicList;
        }
        if (cursor.moveToLast()) {
            do {
                final String path = cursor.getString(0);

                File file = new File(path);
                // MediaStore can still list files that were deleted, so paths are checked against
                // the file system before they are added.
                if (file.exists()) {
                    localPicList.add(path);
                }


            } while (cursor.moveToPrevious());

        }
        cursor.close();
        return localPicList;
    }

    //获取状态栏高度
    public static int getStatusBarHeight() {
        //获取状态栏高度的资源id
        int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Unlike getStatusBarHeightOf, this does not check whether getIdentifier returned 0 for a
        // missing resource.
        return appContext.getResources().getDimensionPixelSize(resourceId);

    }


    /**
     * 动态获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度（像素）
     */
    public static int getStatusBarHeightOf(Context context) {
        int statusBarHeight = 0;
        // 通过资源系统获取状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist; in that case the height stays
        // 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static String getTimestamp() {
        long time = System.currentTimeMillis();
        // Always 14 digits on a 24-hour clock in the default time zone, so 2 PM gives hour "14".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(time));
    }

    public static String getFileNameFromPath(String path) {
        if(TextUtils.isEmpty(path)){
            return "";
        }
        // A path with no '/' gives "" rather than the whole string. For example, "a.txt" gives "",
        // "/d/a.txt" gives "a.txt", and a path ending in '/' gives "".
        int index=path.lastIndexOf("/");
        if(index<=-1){
            return "";
        }
        return path.substring(index+1);
    }

    /**
     * 查询所有视频
     *
     * @return 返回查询到的所有视频文件信息
     */
    public static List<VideoFileBean> queryVideos() {
        List<VideoFileBean> videoFiles = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;

        // No selection, so every external video is read. Rows are sorted by _ID descending; the
        // Images constant names the same "_id" column.
        Cursor cursor = appContext.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
                        selectionArgs, MediaStore.Images.Media._ID + " DESC ");
        if (cursor == null) {
            return videoFiles;
        }

        while (cursor.moveToNext()) {
            VideoFileBean video = new VideoFileBean();
            video.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            video.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
            video.setOrigin(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)));
            video.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
            // DATE_MODIFIED is stored in seconds, hence the ×1000. DATE_TAKEN is already in
            // milliseconds and is kept as is.
            video.setModfiedTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)) * 1000L);

            video.setTakentime(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
            video.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

            final File file = new File(video.getPath());
            // Skips files that are missing on disk or are 100 KiB (102400 bytes) or smaller, and
            // then any ".3gp" path, whatever its letter case.
            if ((!file.exists()) || file.length() <= 100 * 1024) {
                continue;
            }
            if (video.getPath().toLowerCase().endsWith(".3gp")) {
                continue;
            }
            videoFiles.add(video);
        }
        cursor.close();
        return videoFiles;
    }

    /**
     * Hides the soft keyboard
     */
    public static void hideKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard
     */
    public static void showKeyboard(EditText view) {
        // The focusable flags are forced on and focus is requested before the input method is
        // asked to show, because showSoftInput acts on the view that has focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static List<AudioFileBean> queryAudios() {
        List<AudioFileBean> audioFiles = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;

        // No sort order is given, so rows arrive in the provider's default order.
        Cursor cursor = appContext.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
                        selectionArgs, null);
        if (cursor == null) {
            return audioFiles;
        }
        while (cursor.moveToNext()) {
            AudioFileBean audio = new AudioFileBean();
            audio.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
            final String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            audio.setFileName(name);
            // The first character of the display name is stored, for example "S" for "Song.mp3".
            // An empty name would throw StringIndexOutOfBoundsException here.
            audio.setZimu(name.substring(0, 1));
            audio.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            audio.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
            audio.setModfiedTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)) * 1000L);
            final File file = new File(audio.getPath());
            // Checks run in order: a file missing on disk, then a MediaStore SIZE of 0 or less,
            // then a name ending in ".wav" in any case. Any of these skips the row.
            if (!file.exists()) {
                continue;
            } else if (audio.getSize() <= 0) {
                continue;
            } else if (name.toLowerCase().endsWith(".wav")) {
                continue;
            }
            audioFiles.add(audio);
        }
        cursor.close();
        return audioFiles;
    }

    /**
     * Parsed in the default time zone, so the result is local midnight of that day in
     * milliseconds; text not matching "yyyy-MM-dd" throws ParseException.
     */
    public static long parseDateToMillis(String dateStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(dateStr);  // 这里的 date 是一个 Date 对象
        return date.getTime();  // 时间戳（毫秒）
    }

    /**
     * Depth-first: children are deleted before their directory. The walk stops at the first child
     * that fails and returns false, leaving the remaining entries in place; a path that does not
     * exist also returns false from delete().
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String files[] = file.list();
            for (int i = 0; i < files.length; i++) {
                File childFile = new File(file, files[i]);
                if (!deleteRecursively(childFile)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Records the request with PermissionHelper before the system dialog appears. This overload
     * uses App.channelCode as the request code, so results arrive in onRequestPermissionsResult
     * under that code.
     */
    public static void requestPermissions(Activity activity, String[] permission) {
        PermissionHelper.getInstance().onRequest(activity, permission);
        ActivityCompat.requestPermissions(activity, permission, App.channelCode);
    }

    public static void requestPermissions(Activity activity, String[] permission, int requestCode) {
        PermissionHelper.getInstance().onRequest(activity, permission);
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * "" is returned only when the package lookup fails; a missing key gives null, because
     * Bundle.getString returns null for an absent key.
     */
    public static String getMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = App.getInstance().getPackageManager()
                    .getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Writes a JPEG at quality 100 into getCameraDir(), named by the current milliseconds, then
     * broadcasts a media scan so that galleries pick it up. Only the file name is returned, not
     * the full path, and it is returned even when writing failed.
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        OutputStream fos;
        String fileName = System.currentTimeMillis() + ".jpg";
        String path = AppUtils.getCameraDir();
        try {
            File file = new File(AppUtils.getCameraDir());
            if (!file.exists()) {
                file.mkdirs();
            }
            File image = new File(path + fileName);
            fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // 通知系统相册刷新
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path + fileName))));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Returns the cached Application. If there is none, it gets one through reflection and caches
     * it with setApplication, which also registers activityTracker.
     */
    public static Application getApplication() {
        if (application != null)
            return application;
        Application app = reflectApplication();
        setApplication(app);
        return app;
    }

    /**
     * 启动时注册 Activity 跟踪
     */
    public static void initEnvironment() {
        // Caches App's instance and registers activityTracker on it; later lifecycle events are
        // tracked only from this call onward.
        setApplication(App.getInstance());
    }

    /**
     * X5 内核尚未初始化成功时才预加载
     */
    public static boolean shouldInitX5() {
        // True until the stored flag "isX5InItSuccess" has been set true; the default of false
        // makes it true on a fresh install.
        return !PrefStore.getInstance().getBoolean("isX5InItSuccess", false);
    }

    /**
     * On the first call it caches the given Application, or a reflected one when given null, and
     * registers activityTracker once. Later calls change nothing unless they pass a non-null
     * Application of a different class.
     */
    public static void setApplication(Application application) {
        if (AppUtils.application == null) {
            if (application == null) {
                AppUtils.application = reflectApplication();
            } else {
                AppUtils.application = application;
            }
            AppUtils.application.registerActivityLifecycleCallbacks(AppUtils.activityTracker);
        } else {
            // Switching Application objects unregisters the tracker from the old one, empties its
            // activity stack and registers it on the new one, so callbacks are never received from
            // both.
            if (application != null
                    && application.getClass() != AppUtils.application.getClass()) {
                AppUtils.application.unregisterActivityLifecycleCallbacks(AppUtils.activityTracker);
                AppUtils.activityTracker.activityStack.clear();
                AppUtils.application = application;
                AppUtils.application.registerActivityLifecycleCallbacks(AppUtils.activityTracker);
            }
        }
    }


    /**
     * Adds one SaveFilesBean to the JSON list stored under "saveFileList" by reading, parsing,
     * appending, serializing and writing it back. The path assumes the file is in getCameraDir();
     * if it is not there, file.length() is 0 and the size text becomes "0B".
     */
    public static void saveFileRecord(String fileName, long time, String size) {
        List<SaveFilesBean> fileList = new ArrayList<>();
        String path = AppUtils.getCameraDir() + fileName;
        Gson gson = new Gson();
        SaveFilesBean saveFilesBean = new SaveFilesBean();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        saveFilesBean.setPath(path);
        saveFilesBean.setName(fileName);
        saveFilesBean.setTime(time);
        File file = new File(path);
        saveFilesBean.setDaxiao(AppUtils.formatFileSize(file.length()));
        saveFilesBean.setData(TimeUtils.millis2String(time, sdf));
        saveFilesBean.setSize(size);
        // 第一步：读取已有的文件列表
        String fileListJson = PrefStore.getInstance().getString("saveFileList");
        if (!TextUtils.isEmpty(fileListJson)) {
            // The parsed list replaces the empty one made above, so earlier records are kept and
            // the new one goes at the end.
            fileList = gson.fromJson(fileListJson, new TypeToken<List<SaveFilesBean>>() {
            }.getType());
        }

        // 第二步：添加新的文件信息
        fileList.add(saveFilesBean);

        // 第三步：保存更新后的列表
        String json = gson.toJson(fileList);
        PrefStore.getInstance().putString("saveFileList", json);
    }

    /**
     * Opens the system app-details settings page for the activity's package. startIntentSafely
     * does nothing if no activity can handle it.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        startIntentSafely(intent);
    }

    /**
     * setCompoundDrawables draws each drawable with the bounds it already has, so both are first
     * given bounds equal to their minimum size. A view that is not a TextView is ignored.
     */
    public static void setDrawables(@NonNull View view, @NonNull Drawable leftDrawable, @NonNull Drawable rightDrawable) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        tv.setCompoundDrawables(leftDrawable, null, rightDrawable, null); // 设置左右两边drawable
    }

    /**
     * Reads the current Application from the hidden ActivityThread class through reflection. A
     * null result or any reflection failure ends in NullPointerException, so callers get either an
     * Application or an exception, never null.
     */
    public static Application reflectApplication() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object activityThreadObject = activityThread.getMethod("currentActivityThread").invoke(null);
            Object current = activityThread.getMethod("getApplication").invoke(activityThreadObject);
            if (current == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) current;
        } catch (final NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

    /**
     * Starts the intent only if the package manager resolves an activity for it. Any exception is
     * swallowed, so callers get no sign that the start failed.
     */
    public static void startIntentSafely(Intent intent) {
        try {
            if (App.getInstance().getPackageManager().resolveActivity(intent, 0) != null) {
                com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * An empty or null dirName gives the files directory itself. Missing directories are created,
     * and the result always ends in "/"; for example, "logs" gives "<filesDir>/logs/".
     */
    public static String getFilesSubDir(String dirName) {
        String fileSystemBaseDirPath;
        if (TextUtils.isEmpty(dirName))
            fileSystemBaseDirPath = appContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
        else
            fileSystemBaseDirPath = appContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + dirName + "/";
        File fileSystemBaseDir = new File(fileSystemBaseDirPath);
        if (!fileSystemBaseDir.exists()) fileSystemBaseDir.mkdirs();
        return (fileSystemBaseDir.getAbsolutePath() + "/");
    }

    public static String formatDuration(long time) {
        // Values of 0 or less, or of 24 hours (86,400,000 ms) or more, give "00:00". Valid values
        // always show hours, and fractions of a second are cut off: 3,723,000 ms is 3723 s, which
        // gives "01:02:03".
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        int totalSeconds = (int) (time / 1000);//獲取秒numSeconds;
        int seconds = totalSeconds % 60;//獲取剩餘秒數
        int minutes = (totalSeconds / 60) % 60;//獲取分鐘數
        int hours = totalSeconds / 3600;//獲取小時數
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * The percentage is truncated to an integer, so 3 of 4 gives "75%" and 199 of 200 gives "99%".
     * 0 of 0 counts as complete, but any "100%" is lowered to "99%", so finished work also shows
     * "99%".
     */
    public static String formatPercent(int done, int total) {
        String formatPercent = (done == 0 && total == 0) ? "100%" :
                (int) ((float) done / total * 100) + "%";
        if (formatPercent.equals("100%")) {
            formatPercent = "99%";
        }
        return formatPercent;
    }

    /**
     * Uses the same valid range as formatDuration, but shows hours only when they are non-zero:
     * 125,000 ms gives "02:05" and 3,723,000 ms gives "1:02:03".
     */
    public static String formatDurationShort(long time) {
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        int totalSeconds = (int) (time / 1000);//獲取秒numSeconds;
        int seconds = totalSeconds % 60;//獲取剩餘秒數
        int minutes = (totalSeconds / 60) % 60;//獲取分鐘數
        int hours = totalSeconds / 3600;//獲取小時數
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Uses binary units of 1024 and two decimals from "#.00". For example, 512 gives "512.00B",
     * 1536 gives "1.50KB" and 1,572,864 gives "1.50MB". Zero gives "0B" with no decimals, and
     * negative sizes fall into the byte branch.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String kb;
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            kb = df.format((double) size);
            return kb + "B";
        } else if (size < 1048576) {
            kb = df.format((double) size / 1024);
            return kb + "KB";
        } else if (size < 1073741824) {
            kb = df.format((double) size / 1048576);
            return kb + "MB";
        } else {
            kb = df.format((double) size / 1073741824);
            return kb + "GB";
        }
    }

    /**
     * Builds a local time stamp of the form date_time from Calendar fields.
     */
    public static String getCurrentTimeString() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        Logger.log("year:" + year + "month:" + month + "day:" + day);

        // Month and day are zero-padded, but hour, minute and second are not, so 9:05:07 gives the
        // suffix "_957".
        return String.valueOf(year) + (month >= 10 ? month : "0" + month) + (day >= 10 ? day : "0" + day) + "_" + hour + minute + second;
    }

    /**
     * Extracts every entry of the archive under outPath, creating parent directories as needed and
     * overwriting files that already exist.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void unzip(File destFile, String outPath) throws IOException {
        // Entry names are decoded as GBK rather than the zip default of UTF-8.
        ZipFile zipFile = new ZipFile(destFile, Charset.forName("GBK"));
        String entryName, targetPath;
        File file;
        File parentFile = new File(outPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // The canonical base is compared with each entry's canonical target, so an entry whose
        // name resolves outside outPath, for example through "..", is skipped.
        String basePath = parentFile.getCanonicalPath();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry zipEnt = e.nextElement();
            entryName = zipEnt.getName();

            targetPath = outPath + "/" + entryName;
            Logger.log("data==" + entryName + "/" + targetPath);
            String entryPath = new File(targetPath).getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                continue;
            }
            // outPath + "/" guarantees a '/' in the target. For a directory entry ending in "/",
            // the substring is the directory itself; mkdirs creates it, and the isDirectory check
            // then skips the entry.
            int i = targetPath.lastIndexOf('/');
            // 获取文件的上级目录
            file = new File(targetPath.substring(0, i));
            if (!file.exists()) {
                file.mkdirs();
            }
            // 判断是否为文件夹
            if (new File(targetPath).isDirectory()) {
                continue;
            }
            // Entry data is copied in 1 KiB chunks into a new FileOutputStream, which truncates
            // any file already at that path.
            InputStream is = zipFile.getInputStream(zipEnt);
            FileOutputStream out = new FileOutputStream(targetPath);
            byte[] by = new byte[1024];
            int c;
            while ((c = is.read(by)) > 0) {
                out.write(by, 0, c);
            }
            is.close();
            out.close();
        }
        zipFile.close();
    }

    /**
     * Returns the text after the last '/' of the URI path, or null for a null URI or a path with
     * no '/'. For a content URI this is the last path segment, which is not necessarily the
     * display name.
     */
    @Nullable
    public static String getUriFileName(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            return path.substring(cut + 1);
        }

        return null;
    }

    /**
     * Asks the media scanner to index one path; the completion callback does nothing.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }

                });
    }

    /**
     * Copies into getFilesDir() under the name from getUriFileName, overwriting a file with the
     * same name. The path is returned even if the copy failed, because copyUriToFile swallows
     * errors; null means no name could be taken.
     */
    public static String copyUriToFilesDir(Context context, Uri uri) {
        File filesDir = context.getFilesDir();
        String fileName = getUriFileName(uri);
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(filesDir + File.separator + fileName);
            copyUriToFile(context, uri, file);
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Returns without writing when the resolver gives a null stream, and prints any exception
     * instead of throwing it.
     */
    public static void copyUriToFile(Context context, Uri uri, File dstFile) {
        try {
            InputStream fis = context.getContentResolver().openInputStream(uri);
            if (fis == null) {
                return;
            }
            OutputStream fos = new FileOutputStream(dstFile);
            copyStream(fis, fos);
            fis.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a file URI, the path is returned directly with no copy. For a content URI, the data is
     * copied into the cache directory under its DISPLAY_NAME. A null URI, another scheme or a
     * failed copy gives "".
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        File cacheFile = null;
        if (uri == null) {
            return "";
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            cacheFile = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            String displayName = "";
            if (cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            }
            cursor.close();

            try {
                InputStream fis = contentResolver.openInputStream(uri);
                // new File(displayName).getName() keeps only the last path component, so the copy
                // lands directly in the cache directory. An empty display name makes the target
                // the cache directory itself; opening the stream then fails and "" is returned.
                File outFile = new File(context.getCacheDir().getAbsolutePath(), new File(displayName).getName());
                OutputStream fos = new FileOutputStream(outFile);
                copyStream(fis, fos);
                // 复制完成后才记录文件，关闭流失败时仍返回该文件
                cacheFile = outFile;
                fos.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cacheFile != null ? cacheFile.getAbsolutePath() : "";
    }

    /**
     * Size is read through FileInputStream.available(), which for a local file gives the byte
     * count within int range. A missing file or an I/O error gives 0.
     */
    public static long getFileSize(File file) {
        long size = 0L;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Returns the text after the last '.': "a.tar.gz" gives "gz", "a." gives "", and a null, empty
     * or dotless name gives "".
     */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        if (index <= -1) {
            return "";
        }
        return fileName.substring(index + 1);
    }

    /**
     * Copies through 2 KiB buffers, closes both streams in every case, and returns the number of
     * bytes copied. Read and write exceptions are swallowed, so after an error the count covers
     * only what got through before it.
     */
    public static int copyStream(InputStream input, OutputStream output) {
        int BUFFER_SIZE = 1024 * 2;

        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        byte[] buffer = new byte[BUFFER_SIZE];
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (Exception e) {

        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return count;
    }

    /**
     * Also closes the given input stream, so callers must not read from it afterwards.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int bufLen = 1024;
        byte[] buf = new byte[bufLen];
        int readLen;


        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        while ((readLen = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, readLen);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Returns one decoded, half-size bitmap per file entry of the archive. Entries that throw
     * while decoding are skipped; data that BitmapFactory cannot decode adds null, because
     * decodeByteArray returns null.
     */
    public static List<Bitmap> readZipBitmaps(String zipPath) throws IOException {
        List<Bitmap> bitmapList = new ArrayList<>();
        ZipFile zipFile = new ZipFile(zipPath);
        InputStream inputStream = new BufferedInputStream(new FileInputStream(zipPath));
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry;//一个zipEntry代表一个文件
        // ZipInputStream is used only to walk the entries in the order of their local headers;
        // each entry's data is read through ZipFile.getInputStream.
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {

            if (zipEntry.isDirectory()) {
                continue;
            }
            InputStream imageInputStream = zipFile.getInputStream(zipEntry);
            try {
                bitmapList.add(decodeSampledBitmap(imageInputStream));
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageInputStream.close();
        }
        inputStream.close();
        zipInputStream.closeEntry();
        zipFile.close();

        return bitmapList;
    }

    public static void createDir(String path) {
        File file = new File(path);
        Logger.log("创建目录" + path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Without autoRotate, this is a plain decode. With it, only the EXIF orientations for 90, 180
     * and 270 degrees are applied; mirrored, undefined or unreadable orientations leave the bitmap
     * as decoded.
     */
    public static Bitmap decodeRotatedBitmap(String path, boolean autoRotate) {
        if (!autoRotate) {
            return decodeFile(path);
        }
        Bitmap bitmap = decodeFile(path);
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        int degree = 0;
        if (exif != null) {
            // 根据 EXIF 方向信息确定旋转角度
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * The framework resource config_showNavigationBar gives the first answer, and the system
     * property can override it.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (resourceId > 0) {
            hasNavigationBar = resources.getBoolean(resourceId);
        }
        // "1" forces false and "0" forces true. Any other value, an absent property or a
        // reflection failure keeps the resource answer.
        try {
            // qemu.hw.mainkeys 为 "1" 时无导航栏，为 "0" 时有导航栏
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            String mainKeys = (String) systemProperties.getMethod("get", String.class)
                    .invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys)) {
                hasNavigationBar = false;
            } else if ("0".equals(mainKeys)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Picks the asset file by FlavorChecker.isQnto() and returns its text with every line, the
     * last included, followed by '\n'. On IOException, the error goes to ErrorReporter and "" is
     * returned.
     */
    public static String loadPemFromAssets(Context context) {
        String fileName;
        if (FlavorChecker.isQnto()) {
            Logger.log("进来了qnto");
            fileName = "com.example.yinleme.qntpys.cert.pem";
        } else {
            fileName = "com.example.yinleme.ysds.cert.pem";
        }
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            ErrorReporter.getInstance().report("MyUtils->loadPemFromAssetFile", e.toString());
            Logger.log("loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * direction is compared with App.drawableTop, drawableBottom, drawableLeft and drawableRight.
     * A match places the drawable on that side and clears the other three; a value matching none
     * leaves the view unchanged.
     */
    public static void setTextDrawable(TextView view, Drawable drawable, int direction) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        if (direction == App.drawableTop) {
            view.setCompoundDrawables(null, drawable, null, null);
        } else if (direction == App.drawableBottom) {
            view.setCompoundDrawables(null, null, null, drawable);
        } else if (direction == App.drawableLeft) {
            view.setCompoundDrawables(drawable, null, null, null);
        } else if (direction == App.drawableRight) {
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * The parameters are ordered top, bottom, left, right, but setCompoundDrawables takes left,
     * top, right, bottom; any of them may be null to clear that side.
     */
    public static void setTextDrawables(TextView view, Drawable top, Drawable bottom, Drawable left, Drawable right) {
        if (top != null) {
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
        }
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        }
        view.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Any exception from the clipboard service shows the failure toast instead of propagating.
     */
    public static void copyToClipboard(String text) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
            ToastUtil.show("复制成功!");
        } catch (Exception e) {
            ToastUtil.show("复制失败!");
        }
    }

    /**
     * Extensions that FileTypeHelper does not mark for external opening go to TbsWebviewActivity
     * with "path", an empty "password", a title and a "handleType" of "fileread".
     */
    public static void openFile(Context context, File file) {
        if (!FileTypeHelper.getInstance().isOpenedExternally(getFileExtension(file.getName()))) {
            // 应用内阅读文档
            Intent intent = new Intent(context, TbsWebviewActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("password", "");
            intent.putExtra("title", "文档阅读");
            intent.putExtra("handleType", "fileread");
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
            return;
        }
        // Other files open through ACTION_VIEW with a FileProvider content URI and a read grant,
        // and NEW_TASK lets a non-activity context start it. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths, and that
        // call is outside the try.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, "com.example.yinleme.qntpys.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, FileTypeHelper.getInstance().getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("没有可打开该文件的应用!");
        }
    }

    /**
     * If dir + filename exists, tries "name(1).ext" up to "name(1000).ext" and returns the
     * first free one, or "" if all are taken. A name that exists must contain '.'.
     */
    public static String getUniqueName(String filename, String dir) {
        File file = new File(dir + filename);
        if (file.exists()) {
            int number = 0;
            int index = filename.lastIndexOf(".");
            String firstname = filename.substring(0, index);
            String secondname = filename.substring(filename.lastIndexOf("."), filename.length());
            String destFilename;
            for (int i = 0; i < 1000; i++) {
                number++;
                destFilename = firstname + "(" + number + ")" + secondname;
                file = new File(dir + destFilename);
                if (!file.exists()) {
                    return destFilename;
                }
            }
            return "";
        }
        return filename;
    }

    /**
     * Works on a mutable RGB_565 copy, which keeps 5, 6 and 5 bits for red, green and blue and no
     * alpha. Only colors that survive that conversion unchanged can match, and the source bitmap
     * is left untouched.
     */
    public static Bitmap replacePixelColor(Bitmap sourceBitmap, int originColor, int replaceColor) {
        Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
        int graySrcW = bitmap.getWidth();
        int graySrcH = bitmap.getHeight();
        int[] graySrcPixels = new int[graySrcW * graySrcH];

        for (int i = 0; i < graySrcH; i++) {
            for (int j = 0; j < graySrcW; j++) {
                if (bitmap.getPixel(j, i) == originColor) {
                    bitmap.setPixel(j, i, replaceColor);
                }
            }
        }
        return bitmap;
    }

    /**
     * Copies the external "<folderName>/down" directory into the app's files directory once, and
     * only when storage access is granted.
     */
    public static void copyDownloadFiles() {
        // API 30 and above need all-files access; below that, READ_EXTERNAL_STORAGE is enough.
        // Without the right permission it returns silently, and the one-time flag stays unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11及以上
            if (!Environment.isExternalStorageManager()) {
                // 当前没有获得 MANAGE_EXTERNAL_STORAGE 权限
                return;
            }
        } else { // Android 10及以下
            int result = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 当前没有获得 READ_EXTERNAL_STORAGE 权限
                return;
            }
        }

        // The "isCopy" flag makes this a one-time copy; later calls skip all file work once it is
        // set.
        if (!(PrefStore.getInstance().getBoolean("isCopy", false))) {
            String downDirPath = StorageUtils.getRootPath() + "/" + App.folderName + "/" + "down";
            File downDir = new File(downDirPath);

            if (downDir.exists()) {
                if (downDir.listFiles() != null) {
                    if (downDir.listFiles() != null) {
                        boolean res = com.blankj.utilcode.util.FileUtils.copy(StorageUtils.getRootPath() + "/" + App.folderName + "/" + "down",
                                AppUtils.getFilesSubDir("") + App.folderName + "/" + "down");
                        Logger.log( "copy:" + res);

                        File fileList = new File(AppUtils.getFilesSubDir("")
                                + App.folderName + "/" + "down");
                        // The flag is set whenever the target directory exists after the copy,
                        // whether or not FileUtils.copy reported success.
                        if (fileList.exists()) {
                            Logger.log( "fileList.size:" + fileList.listFiles().length);
                            PrefStore.getInstance().putBoolean("isCopy", true);
                        }
                    }
                }
            }
        }
    }



    /**
     * Lifecycle listener that keeps live activities in creation and resume order and counts
     * started activities to detect when the app goes to the background. Configuration changes such
     * as rotation are kept out of that count.
     */
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Ordered oldest first; the last element is the activity most recently brought to the
         * front.
         */
        public final LinkedList<Activity> activityStack = new LinkedList<>();
        public final Map<Object, Object> pendingTasks = new ConcurrentHashMap<>();
        public final Map<Activity, Set<Object>> activityTasks = new ConcurrentHashMap<>();

        /**
         * startedCount falls by one for each ordinary stop; at zero or below, inBackground is set.
         * changingConfigCount goes negative while activities are being recreated for a
         * configuration change.
         */
        public int startedCount;
        public int changingConfigCount;
        public boolean inBackground;

        public ActivityTracker () {
            startedCount = 0;
            changingConfigCount = 0;
            inBackground = false;
        }

        /**
         * Entries are matched by identity (==), not equals(). The matching entry is removed
         * through the iterator, which the ConcurrentHashMap view supports.
         */
        public final void removeActivityTasks (Activity activity) {
            Iterator<Map.Entry<Activity, Set<Object>>> iterator = activityTasks.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<Activity, Set<Object>> entry = iterator.next();

                if (entry.getKey() == activity) {

                    Set<Object> tasks = entry.getValue();

                    Iterator<Object> it = tasks.iterator();
                    if(it.hasNext()) {
                        ObjectHelper.check(it.next());
                        throw null;
                    }
                    iterator.remove();
                }
            }
        }

        public final void notifyStatusChanged (boolean foreground, Activity activity) {
            if (pendingTasks.isEmpty()) return;

            Iterator<Object> iterator = pendingTasks.values().iterator();
            if (iterator.hasNext()) {
                ObjectHelper.check(iterator.next());
            }
        }

        /**
         * Moves an activity already in the stack to the end, or appends a new one, so getLast() is
         * always the latest one handled here.
         */
        public final void bringToFront (Activity activity) {
            if (activityStack.contains(activity)) {
                // 确保当前 activity 在栈顶
                if (!activityStack.getLast().equals(activity)) {
                    activityStack.remove(activity);
                    activityStack.addLast(activity);
                }
            } else {
                activityStack.addLast(activity);
            }
        }

        @Override
        public void onActivityCreated (Activity activity, Bundle bundle) {
            bringToFront(activity);
        }

        /**
         * While the app is in the background, a start does not reorder the stack; the following
         * onActivityResumed does that.
         */
        @Override
        public void onActivityStarted (Activity activity) {
            if (!inBackground) {
                bringToFront(activity);
            }

            // Undoes the decrement from a stop caused by a configuration change. For example, with
            // startedCount 1, a rotation's stop sets changingConfigCount to -1, and the recreated
            // activity's start brings it back to 0 while startedCount stays 1, so no background
            // switch happens.
            if (changingConfigCount < 0) {
                ++changingConfigCount;
            } else {
                ++startedCount;
            }
        }

        @Override public void onActivityResumed (Activity activity) {
            bringToFront(activity);

            if (inBackground) {
                inBackground = false;
                notifyStatusChanged(true, activity);
            }
        }

        @Override public void onActivityPaused (Activity activity) {
        }

        /**
         * A stop caused by a configuration change is counted separately, so the recreated
         * activity's start can offset it.
         */
        @Override
        public void onActivityStopped (Activity activity) {
            if (activity.isChangingConfigurations()) {
                --changingConfigCount;
            } else {
                --startedCount;
                if (startedCount <= 0) {
                    inBackground = true;
                    notifyStatusChanged(false, activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState (Activity activity, Bundle bundle) {
        }

        /**
         * Removes the activity from the stack and drops any per-activity task entry.
         */
        @Override
        public void onActivityDestroyed (Activity activity) {
            activityStack.remove(activity);
            removeActivityTasks(activity);
        }
    }
    /**
     * True for null, for an activity that is finishing, and for an activity that is already
     * destroyed.
     */
    public static boolean isActivityDead(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 检查网络连接状态
     * @return true=有网络连接，false=无网络连接
     */
    public static boolean isNetworkConnected() {
        // Requires both isConnected() and the CONNECTED state of the active network; no active
        // network or no service gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() &&
                    networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为荣耀 KIW-AL10 设备
     *
     * @return true 表示是，false 表示否
     */
    public static boolean isHonorKiw() {
        // Both strings must match exactly, with case mattering.
        return Build.MODEL.equals("KIW-AL10") && Build.BRAND.equals("HONOR");
    }

    /**
     * 检查当前设备是否安装了 QQ
     */
    public static boolean isQqInstalled(Context context) {
        // Looks up a fixed package name; NameNotFoundException means the package is not installed.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo("com.tencent.mobileqq", 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
            return false;
        }
    }

    /**
     * Inflates a custom layout and shows it centered. It uses the Application context from
     * getApplication(), so it can be called without an activity.
     */
    public static void showToast(String content, int duration) {
        Toast toast = new Toast(AppUtils.getApplication());
        LayoutInflater inflater = LayoutInflater.from(AppUtils.getApplication());

        View layout = inflater.inflate(R.layout.layout_toast4, null);
        TextView text = layout.findViewById(R.id.layout_toast4_text);
        text.setText(content);
        toast.setView(layout);//这一步为toast设置显示内容
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Compares year, month and day in the default time zone, so 23:59 and 00:01 of the next day
     * give false although only two minutes apart.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        int year1 = calendar1.get(Calendar.YEAR);
        int month1 = calendar1.get(Calendar.MONTH);
        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);

        return ((year1 == year2) && (month1 == month2) && (day1 == day2));
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeChatInstalled() {
        //判断是否安装
        return App.getInstance().getWxApi().isWXAppInstalled();
    }

    /**
     * Compares the supported API level reported by App's API object with a fixed threshold.
     */
    public static boolean isWxApiSupported() {
        return App.getInstance().getWxApi().getWXAppSupportAPI() >= 570425345;
    }

    /**
     * time is a seconds value in text. Long.valueOf throws NumberFormatException for non-numeric
     * text; the value is stored in milliseconds under keys prefixed with the package name.
     */
    public static void saveVipInfo(String time, String cardLevel) {
        Logger.log("timetime:" + time);
        PrefStore.getInstance().putLong(AppUtils.getAppPackageName() + "vipTime", Long.valueOf(time) * 1000L);
        PrefStore.getInstance().putString(AppUtils.getAppPackageName() + "vipName", cardLevel);
    }
    /**
     * 规范化 VIP 时间为毫秒级时间戳
     *
     * @param time 原始时间（可能是秒级、毫秒级或非法值）
     * @return 毫秒级时间戳（若非法则返回 0）
     */
    public static long normalizeVipTime(long time) {
        // Values of 10 digits or fewer count as seconds, so 86400 becomes 86,400,000. Values from
        // saveVipInfo are already 13-digit milliseconds and pass through unchanged.
        if (time <= 0) return 0;

        // 判断是否为秒级时间戳（小于等于10位则视为秒）
        if (String.valueOf(time).length() <= 10) {
            long originalTime = time;
            time = time * 1000L;  // 转换为毫秒级时间戳
            Logger.log("VIP时间是秒级，转换为毫秒级：" + originalTime + " → " + time);
        }

        return time;
    }

    /**
     * 刷新用户VIP信息，并判断当前是否为有效会员状态
     * 逻辑：
     * 1. 读取保存的会员时间
     * 2. 获取当前系统时间
     * 3. 如果与会员时间是同一天，或当前时间早于会员时间，都设为会员
     */
    public static void refreshVipInfo() {
        // A stored value of 0 means no membership was ever saved. Membership is granted when today
        // is the same calendar day as the stored time or the time is still in the future; nothing
        // here clears the flags when neither holds.
        long currentTime = System.currentTimeMillis(); // 当前时间（毫秒）
        long lastVipTime = PrefStore.getInstance().getLong(AppUtils.getAppPackageName() + "vipTime", 0L); // 保存的会员时间

        if (lastVipTime == 0) {
            // 没有会员时间，说明未曾保存过VIP信息
            return;
        }


        // 统一转为毫秒级，兼容 10 位或 13 位
        long vipTimeMs = normalizeVipTime(lastVipTime);

        // 条件 1：判断是否为同一天
        boolean isSameDay = isSameDay(currentTime, vipTimeMs);

        // 条件 2：当前时间早于会员时间
        boolean isBeforeVipTime = currentTime < vipTimeMs;

        // 如果任何一个条件满足，则判定为会员
        if (isSameDay || isBeforeVipTime) {
            Logger.log("当前时间与VIP时间是同一天 → 满足条件");
            Logger.log("当前时间与VIP时间不是同一天，但当前时间 < VIP时间 → 满足条件");
            // Only ever set to "1" here, never cleared, and App.tokenK0 takes the level name saved
            // by saveVipInfo; both log lines are written whichever condition held.
            App.memberFlagA = "1";
            App.tokenK0 = PrefStore.getInstance().getString(AppUtils.getAppPackageName() + "vipName");
        }

    }
}
