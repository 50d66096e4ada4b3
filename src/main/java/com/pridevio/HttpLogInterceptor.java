/*
 * An OkHttp interceptor that writes one line before each call and one after it to a
 * java.util.logging logger named by the tag. The outgoing line has method and URL; the incoming
 * line has status, URL and elapsed milliseconds. In BODY mode both lines also carry the body text.
 * Level and detail are set with the setters and default to INFO and BASIC.
 */
package com.pridevio;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call of the SDK's HTTP client: its line and time (BASIC), and the bodies (BODY).
 */
public class HttpLogInterceptor implements Interceptor {
    public enum LogLevel {
        BASIC,
        BODY
    }

    /**
     * Caps the logged response body at 64 KiB; anything longer is cut off in the log only.
     */
    private static final long MAX_BODY = 64 * 1024L;

    private final Logger logger;

    private LogLevel logLevel = LogLevel.BASIC;

    private Level level = Level.INFO;

    public HttpLogInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder line = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (logLevel == LogLevel.BODY && request.body() != null) {
            // The request body is serialized into a scratch buffer to read it as UTF-8. The
            // request itself is still sent unchanged below.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            line.append(' ').append(buffer.readUtf8());
        }
        logger.log(level, line.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        StringBuilder answer = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1_000_000L).append(" ms)");
        if (logLevel == LogLevel.BODY) {
            // peekBody copies up to the cap without consuming the body, so the caller can still
            // read the full response.
            answer.append(' ').append(response.peekBody(MAX_BODY).string());
        }
        logger.log(level, answer.toString());
        return response;
    }
}
