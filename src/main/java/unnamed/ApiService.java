package unnamed;

import com.example.yinleme.zhuanzhuandashi.bean.AdShowBean;
import com.example.yinleme.zhuanzhuandashi.bean.BannerBean;
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean;
import com.example.yinleme.zhuanzhuandashi.bean.CheckFileResultBean;
import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean;
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.example.yinleme.zhuanzhuandashi.bean.OppoBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.bean.UpFileBean;
import com.example.yinleme.zhuanzhuandashi.bean.UpFilesBean;
import com.example.yinleme.zhuanzhuandashi.bean.VideoOpenBean;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * The server calls of the app (Retrofit service of ApiClient).
 */
public interface ApiService {

    //发送验证码 type: "register" / "bind"
    @FormUrlEncoded
    @POST("sendCode")
    Observable<BaseSocketBean> sendCode(@Field("phone") String phone, @Field("type") String type);

    //手机号登录
    @FormUrlEncoded
    @POST("loginByPhone")
    Observable<LoginBean> loginByPhone(@Field("phone") String phone, @Field("code") String code,
                                       @Field("channel") String channel, @Field("oaid") String oaid);

    //微信登录
    @FormUrlEncoded
    @POST("loginByCode")
    Observable<LoginBean> loginByCode(@Field("code") String code, @Field("type") String type,
                                      @Field("channel") String channel, @Field("oaid") String oaid);

    //用户信息
    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<MyBean> getUserInfo(@Field("token") String token);

    //登录前转换成功的上报
    @FormUrlEncoded
    @POST("reportConvert")
    Observable<BaseSocketBean> reportConvert(@Field("imei") String imei);

    //绑定手机号
    @FormUrlEncoded
    @POST("bindPhone")
    Observable<BaseSocketBean> bindPhone(@Field("phone") String phone, @Field("code") String code);

    //意见反馈
    @FormUrlEncoded
    @POST("addFeedBack")
    Observable<BaseSocketBean> addFeedBack(@Field("content") String content, @Field("contact") String contact,
                                           @Field("images") String images, @Field("contact_type") String contactType,
                                           @Field("device") String device, @Field("token") String token);

    //反馈图片上传
    @Multipart
    @POST("upFile")
    Observable<UpFileBean> upFile(@Part MultipartBody.Part file);

    //开屏广告开关
    @FormUrlEncoded
    @POST("getAdOpen")
    Observable<AdShowBean> getAdOpen(@Field("platform") String platform, @Field("channel") String channel,
                                     @Field("package_name") String packageName);

    //页面访问上报
    @FormUrlEncoded
    @POST("uploadPageVisit")
    Observable<BannerBean> uploadPageVisit(@Field("channel") String channel, @Field("page") String page);

    //视频广告开关
    @FormUrlEncoded
    @POST("getVideoOpen")
    Observable<VideoOpenBean> getVideoOpen(@Field("channel") String channel);

    //banner
    @FormUrlEncoded
    @POST("getBanners")
    Observable<BannerBean> getBanners(@Field("position") String position, @Field("client") String client);

    //已转换文件数
    @FormUrlEncoded
    @POST("getFileCount")
    Observable<FileCountBean> getFileCount(@Field("uid") String uid, @Field("type") String type,
                                           @Field("today") String today, @Field("status") String status,
                                           @Field("scope") String scope);

    //文件记录列表
    @FormUrlEncoded
    @POST("getFileList")
    Observable<FilesListBean> getFileList(@Field("token") String token, @Field("keyword") String keyword,
                                          @Field("page") String page, @Field("page_size") String pageSize,
                                          @Field("handle_type") String handleType, @Field("start_time") String startTime,
                                          @Field("end_time") String endTime, @Field("type") int type,
                                          @Field("package_name") String packageName);

    //删除文件记录
    @FormUrlEncoded
    @POST("delFileRecord")
    Observable<BaseSocketBean> delFileRecord(@Field("token") String token, @Field("id") String id);

    //文件记录改名
    @FormUrlEncoded
    @POST("renameFileRecord")
    Observable<BaseSocketBean> renameFileRecord(@Field("token") String token, @Field("file_key") String fileKey,
                                                @Field("file_name") String fileName);

    //文件记录已读
    @FormUrlEncoded
    @POST("readFileRecord")
    Observable<BaseSocketBean> readFileRecord(@Field("token") String token, @Field("file_key") String fileKey);

    //添加文件记录
    @FormUrlEncoded
    @POST("addFileRecord")
    Observable<BaseSocketBean> addFileRecord(@Field("file_key") String fileKey, @Field("file_name") String fileName,
                                             @Field("server") String server, @Field("handle_type") String handleType,
                                             @Field("file_size") String fileSize, @Field("channel") String channel,
                                             @Field("imei") String imei, @Field("device") String device,
                                             @Field("package_name") String packageName, @Field("version") String version);

    //更新文件记录状态 status: "3" 成功, "2" 失败
    @FormUrlEncoded
    @POST("updateRecord")
    Observable<BaseSocketBean> updateRecord(@Field("file_key") String fileKey, @Field("status") String status);

    //更新任务状态
    @FormUrlEncoded
    @POST("updateTaskStatus")
    Observable<BaseSocketBean> updateTaskStatus(@Field("token") String token, @Field("file_key") String fileKey,
                                                @Field("status") String status);

    //错误上报
    @FormUrlEncoded
    @POST("reportError")
    Observable<BaseSocketBean> reportError(@Field("version") String version, @Field("model") String model,
                                           @Field("data") String data, @Field("error") String error);

    //转换服务器地址
    @POST("getServiceAddress")
    Observable<ServiceAddressBean> getServiceAddress();

    //转换结果下载信息
    @FormUrlEncoded
    @POST("getDownloadInfo")
    Observable<DownFileInForBean> getDownloadInfo(@Field("file_key") String fileKey);

    //转换进度 url: 转换服务器 + "/pollings"
    @FormUrlEncoded
    @POST
    Observable<CheckFileResultBean> checkFileResult(@Url String url, @Field("file_key") String fileKey,
                                                    @Field("handle_type") String handleType);

    //归因上报
    @POST("report")
    Observable<OppoBean> report(@Body RequestBody body, @Header("signature") String signature,
                                @Header("timestamp") String timestamp, @Header("Content-Type") String contentType);

    //上传文件到转换服务器 url: 转换服务器 + 转换路径
    @POST
    Observable<UpFilesBean> uploadFile(@Body MultipartBody body, @Url String url, @Header("Referer") String referer);
}
