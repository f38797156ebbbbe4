/*
 * Builds the Retrofit ApiService once and lazily, using Gson to convert JSON bodies and RxJava 2
 * Observables as call results, and hands the same instance to both getters. The OkHttp client is
 * taken from App when it is set; otherwise a new client with HttpInterceptor is built.
 */
package unnamed;

import com.blankj.utilcode.util.Utils;
import com.example.yinleme.qntpys.R;

import com.example.yinleme.zhuanzhuandashi.App;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's server. The base URL is the setting R.string.api_base_url.
 */
public class ApiClient {
    private static ApiService api;

    public static synchronized ApiService getApi() {
        // Synchronizing on the class keeps two threads from building two services. After the first
        // call the cached service is returned and client() is not consulted again, so an App
        // client installed later is not picked up.
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(Utils.getApp().getString(R.string.api_base_url))
                    .client(client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    /**
     * The conversion-server upload: every call names its full URL (@Url), so the service is the same.
     */
    public static ApiService getUploadApi() {
        return getApi();
    }

    /**
     * The client StartPageActivity builds and hands to App.setHttpClient.
     */
    private static OkHttpClient client() {
        // the client StartPageActivity installs in App, or the same interceptor before it has run
        OkHttpClient httpClient = App.getInstance().httpClient;
        return httpClient != null ? httpClient : new OkHttpClient.Builder().addInterceptor(new HttpInterceptor()).build();
    }
}
