/*
 * Hands each request unchanged to the rest of the chain and returns its response as it is.
 * IOException from later interceptors or the network reaches the caller unchanged.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the app's OkHttpClient (StartPageActivity): the requests go out as built.
 */
public class HttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
