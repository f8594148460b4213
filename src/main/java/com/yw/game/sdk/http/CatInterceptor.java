/*
 * OkHttp interceptor that passes each request through unchanged, rethrowing any failure from the
 * rest of the chain as an IOException; it also offers a helper that copies a response body.
 */
package com.yw.game.sdk.http;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class CatInterceptor implements Interceptor {

    final ExecutorService executorService = Executors.newFixedThreadPool(2);


    /**
     * Loads the whole body into the source buffer and clones that buffer, so the copy can be read
     * while the original stays readable. Any exception, such as a missing body or content type, is
     * printed and null is returned.
     */
    public ResponseBody cloneResponseBody(final Response response) {

        RealResponseBody body = null;
        try {

            ResponseBody responseBody = response.body();

            final BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE);

            final Buffer copy = source.buffer().clone();

            body = new RealResponseBody(responseBody.contentType()
                    .toString(), responseBody.contentLength(), copy);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        try {
            return chain.proceed(request);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
