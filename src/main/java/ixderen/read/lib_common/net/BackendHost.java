package ixderen.read.lib_common.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points every request at the backend named by the system property {@code reader.backend}
 * (e.g. "http://127.0.0.1:43210"): scheme, host and port are replaced, path and query kept.
 * Without the property requests go to the host the code names. Read on each request.
 */
public class BackendHost implements Interceptor {

    public static final String PROPERTY = "reader.backend";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.get(backend);
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
