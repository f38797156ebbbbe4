/*
 * Reports app-usage events by the number of days since first run. checkSaveDate reads a stored
 * first-run date from PrefStore, turns the day gap into a report type and calls sendReport.
 * sendReport builds a JSON body from an AES-encrypted device id, the package name and a switch
 * flag, signs it and posts it asynchronously through ApiClient. One shared instance is created
 * lazily through getInstance.
 */
package unnamed;

import android.text.TextUtils;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.OppoBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import com.blankj.utilcode.util.EncryptUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReportManager {
    public PrefStore prefs = PrefStore.getInstance();
    public static volatile ReportManager instance;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create only
     * one instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) { //第一个判空
            synchronized (ReportManager.class) { //锁住类
                if (instance == null) { //第二个对象的判空
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }
    /**
     * 计算两个日期之间相差的天数
     */

    public final long daysBetween(String fromDate, String toDate) {
        long day = 0;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Parsed in UTC, so a daylight-saving change leaves no 23- or 25-hour day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date beginDate = format.parse(fromDate);
            Date endDate = format.parse(toDate);
            // The gap is absolute, so argument order does not matter. TimeUnit truncates, so three
            // days is 259,200,000 ms and yields 3. A parse failure leaves the result at 0.
            day = Math.abs(endDate.getTime() - beginDate.getTime());
            day = TimeUnit.DAYS.convert(day, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 根据保存日期与当前日期相隔的天数上报对应的数据类型
     */

    public void checkSaveDate() {
        int dateType = 0;
        // On first run, type 1 is sent and today is stored. This key is written nowhere else in
        // the app, so later gaps count from that first day.
        if (TextUtils.isEmpty(prefs.getString("saveDate"))) {
            dateType = 1;
            sendReport(dateType);
            prefs.putString("saveDate", todayDate());
        } else {
            int days = (int) daysBetween(prefs.getString("saveDate"), todayDate());
            // Gaps 1 to 7 map to type 4 and types 9 to 14, so a gap of 3 sends type 10. A gap of
            // 0, a gap over 7, or an unparsable date leaves the type at 0 and sends nothing.
            switch (days) {
                case 1:
                    dateType = 4;
                    break;
                case 2:
                    dateType = 9;
                    break;
                case 3:
                    dateType = 10;
                    break;
                case 4:
                    dateType = 11;
                    break;
                case 5:
                    dateType = 12;
                    break;
                case 6:
                    dateType = 13;
                    break;
                case 7:
                    dateType = 14;
                    break;
            }
            if (dateType != 0) {
                sendReport(dateType);
            }
            Logger.log("相隔天数==" + days);
        }

    }

    /**
     * Encrypts the OAID bytes, in the platform default charset, with AES in ECB mode and returns
     * them Base64 encoded. Any failure yields an empty string, and the report is then sent with an
     * empty ouId.
     */
    public String encryptAppData() {
        String encryptData = "";

        try {

            byte[] data = App.getInstance().getOrInitOaid().getBytes();
            Logger.log("datadata:" + App.getInstance().getOrInitOaid());
            byte[] key = android.util.Base64.decode("YOUR_BASE64_AES_KEY", android.util.Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encryptResult = cipher.doFinal(data);
            // Base64.DEFAULT wraps lines, so line breaks are stripped to keep the value on one line
            // in the JSON.
            encryptData = android.util.Base64.encodeToString(encryptResult, android.util.Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {
            // 加密失败时返回空字符串
        }

        return encryptData;
    }

    public final String getSwitchFlag() {
        if (ChannelSwitch.isEnabled()) {
            return "1";
        } else {
            return "0";
        }
    }
    /**
     * Formatted in the device's default time zone, while daysBetween parses these strings as UTC
     * dates, so only the calendar date matters.
     */
    public final String todayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    public void sendReport(int dataType) {
        // One timestamp value goes into the body, the signature and the request header, so all
        // three agree.
        String timestamp = System.currentTimeMillis() + "";
        String ouId = encryptAppData();
        String pkg = App.getInstance().getPackageName();
        String channel = getSwitchFlag();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ouId", ouId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("pkg", pkg);
            jsonObject.put("dataType", dataType + "");
            jsonObject.put("channel", channel);
            jsonObject.put("type", "0");
            jsonObject.put("ascribeType", "0");
            jsonObject.put("adId", "0");
        } catch (Exception e) {
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The signature is the lowercase hex MD5 of the exact JSON text, then the timestamp, then
        // a fixed secret suffix. The body and the signed text come from the same JSONObject, so
        // they match.
        String signature = EncryptUtils.encryptMD5ToString(jsonObject.toString() + timestamp + "YOUR_SIGN_SECRET").toLowerCase();
        Logger.log("header:signature:" + signature + "-----header:timestamp：" + timestamp + "-----header:Content-Type：application/json" + "---ouId:" + ouId + "---timestamp:" + timestamp + "---pkg:" + pkg + "---dataType:" + dataType + "---channel:" + channel + "---type:0" + "---ascribeType:0" + "---adId:0");
        // The call runs on the io scheduler and is observed on the main thread. onErrorReturn
        // turns a failure into an empty OppoBean, which then reaches the doOnNext logger like a
        // real reply.
        ApiClient
                .getApi()
                .report(requestBody, signature, timestamp, "application/json")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> createFallbackBean(throwable))
                .doOnNext(new Consumer<OppoBean>() {
                    @Override
                    public void accept(OppoBean bean) {
                        Logger.log(".remyBeant:" + bean.getRet());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                })
                .subscribe();
    }

    /**
     * Ignores the error and returns a new empty bean.
     */
    public static OppoBean createFallbackBean(Throwable error) {
        return new OppoBean();
    }
}
