/*
 * Sends JSON POST requests and raw file uploads over HTTPS, and wraps each outcome in an
 * HttpBaseResponse instead of throwing. A static initializer sets the process-wide default socket
 * factory before any connection is made here. syncPost and syncUploadFile do the blocking work.
 * getHttpsConnection builds the connection with its timeouts and headers, the body is written, and
 * the status code decides whether the error stream or the body is read. asyncHttpPost,
 * getSyncResponse and getSyncUploadFileResponse run that work on the HTTPS thread pool; the latter
 * two wait through HttpTaskUtils.await with a timeout the caller supplies.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.request.BaseRequest;
import com.huawei.game.replay.common.https.request.FileRequest;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.secure.android.common.ssl.SSLUtil;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {
    public static final String TAG = "HttpsUtils";
    public static final String DEFAULT_CONTENT_TYPE = "application/json;charset=UTF-8";
    public static final String DEFAULT_ACCEPT = "application/json";
    public static final String POST = "POST";
    public static final String CHARSET = "UTF-8";
    /**
     * Chunk size for copying upload files and draining streams.
     */
    public static final int BUFFER_LENGTH = 1024;
    /**
     * This is the -1 that InputStream.read returns at end of stream; the byte-copy loops stop on
     * it.
     */
    public static final int READ_LINE_END = -1;
    /**
     * Connect timeout for every connection and read timeout for ordinary requests, in
     * milliseconds.
     */
    public static final int TIMEOUT = 5000;
    /**
     * Read timeout in milliseconds for uploads, giving the server longer to reply after a large
     * body.
     */
    public static final int UPLOAD_TIMEOUT = 30000;

    // Installs a socket factory backed by the secure trust manager as the HTTPS default.
    static {
        // Runs once, when the class is first used. Any failure is only logged, so connections then
        // use whatever default socket factory was already in place.
        try {
            SSLContext sslContext = SSLUtil.setSSLContext();
            sslContext.init(null, new X509TrustManager[]{
                    new SecureX509TrustManager(SDKContextCache.getInstance().getContext())},
                    SecureRandom.getInstanceStrong());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException", e);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "NoSuchAlgorithmException", e);
        } catch (CertificateException e) {
            LogUtils.e(TAG, "CertificateException", e);
        } catch (KeyStoreException e) {
            LogUtils.e(TAG, "KeyStoreException", e);
        } catch (KeyManagementException e) {
            LogUtils.e(TAG, "KeyManagementException", e);
        }
    }

    public static <Response> Task<HttpBaseResponse<Response>> asyncHttpPost(BaseRequest request,
                                                                            Class<Response> classResponse) {
        // Returns at once. An IOException inside syncPost shows up as the response's exception
        // rather than as a failed task.
        return Tasks.callInBackground(SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(),
                () -> syncPost(request, classResponse));
    }

    public static <Response> HttpBaseResponse<Response> getSyncResponse(BaseRequest request,
                                                                        Class<Response> classResponse,
                                                                        long timeout,
                                                                        TimeUnit unit) {
        // Every outcome comes back as a response. A timeout, an interruption or a task failure
        // leaves the fresh empty response with only its exception set. An I/O error inside
        // syncPost arrives already recorded in the returned response.
        Task<HttpBaseResponse<Response>> task = Tasks.callInBackground(
                SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), () ->
                        syncPost(request, classResponse));
        HttpBaseResponse<Response> response = new HttpBaseResponse<>();
        try {
            response = HttpTaskUtils.await(task, timeout, unit);
        } catch (Exception e) {
            LogUtils.e(TAG, "call request await error by Exception:  " + e.getMessage());
            response.setException(e);
        }
        return response;
    }

    public static HttpBaseResponse<BaseResponse> getSyncUploadFileResponse(FileRequest request, long timeout,
                                                                           TimeUnit unit) {
        // Uses the same waiting scheme as getSyncResponse, but for a file upload. The timeout here
        // bounds only the caller's wait, separately from the connection's UPLOAD_TIMEOUT read
        // limit.
        Task<HttpBaseResponse<BaseResponse>> task = Tasks.callInBackground(
                SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), () -> syncUploadFile(request));
        HttpBaseResponse<BaseResponse> response = new HttpBaseResponse<>();
        try {
            response = HttpTaskUtils.await(task, timeout, unit);
        } catch (Exception e) {
            LogUtils.e(TAG, "call uploadFile await error by Exception:  " + e.getMessage());
            response.setException(e);
        }
        return response;
    }

    public static HttpBaseResponse<BaseResponse> syncUploadFile(FileRequest fileRequest) {
        HttpBaseResponse<BaseResponse> response = new HttpBaseResponse<>();
        HttpsURLConnection urlConnection = null;
        // The file is opened before the connection, so a missing or unreadable file fails with
        // IOException while urlConnection is still null and nothing is sent.
        try (DataInputStream inputStream = new DataInputStream(Files.newInputStream(
                fileRequest.getUploadLoadFile().toPath()))) {
            urlConnection = getHttpsConnection(fileRequest.getUrl(), fileRequest.getMethod(),
                    fileRequest.getHeaders(), UPLOAD_TIMEOUT);
            // Output must be enabled before connecting and before the output stream is requested.
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            try (DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream())) {
                byte[] buffer = new byte[BUFFER_LENGTH];
                // Copies the file in BUFFER_LENGTH chunks until read returns -1; an empty file
                // sends an empty body.
                for (int len = inputStream.read(buffer); len != READ_LINE_END; len = inputStream.read(buffer)) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }
            // Reading the status code waits for the server's reply, bounded by UPLOAD_TIMEOUT.
            response.setHttpCode(urlConnection.getResponseCode());
            if (!response.isHttpSuccess()) {
                response.setHttpErrorMsg(getStringFromInputStream(urlConnection.getErrorStream()));
                LogUtils.e(TAG, "uploadFile failed by httpCode: "
                        + response.getHttpCode() + ", httpErrorMsg: " + response.getHttpErrorMsg());
                return response;
            }
            // A successful upload parses no body; the response is a BaseResponse built here that
            // carries the success code.
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setRtnCode(ReplayErrorCode.SUCCESS.getCode());
            response.setResponse(baseResponse);
        } catch (IOException e) {
            response.setException(e);
            LogUtils.e(TAG, "syncUploadFile request failed by IOException", e);
        } finally {
            // Disconnect runs on every path, including the early return on an HTTP error code.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    public static HttpsURLConnection getHttpsConnection(String urlStr, String method, Map<String, String> headers,
                                                        int timeout) throws IOException {
        URL url = new URL(urlStr);
        // The URL must use https; any other scheme makes this cast throw ClassCastException.
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestMethod(method);
        // The connect time is always capped at TIMEOUT; only the read timeout follows the
        // argument.
        urlConnection.setConnectTimeout(TIMEOUT);
        urlConnection.setReadTimeout(timeout);

        // A null or empty header map adds no request properties.
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = headers.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Caching is turned off, so each call reads a fresh reply from the server.
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        return urlConnection;
    }

    public static HttpsURLConnection getHttpsConnection(String urlStr, String method, Map<String, String> headers)
            throws IOException {
        return getHttpsConnection(urlStr, method, headers, TIMEOUT);
    }

    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        // A null stream yields an empty string; getErrorStream gives null when there is no error
        // body.
        if (inputStream == null) {
            return "";
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
                Charset.forName(CHARSET)));
        StringBuilder result = new StringBuilder();
        try {
            // Lines are decoded as UTF-8, and each one, including the last, is followed by the
            // platform line separator, whatever line break the source used.
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                result.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "response inputStream readLine failed by IOException", e);
            // A read failure reaches the caller, which records it on the response.
            throw e;
        } finally {
            // The reader, and with it the underlying stream, is closed whether reading succeeded
            // or not; a failure to close is only logged.
            try {
                bufferedReader.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "response inputStream reader close failed by IOException", e);
            }
        }
        return result.toString();
    }

    /**
     * A null request yields an empty map. Otherwise all seven keys are present even when a getter
     * returns null, because HashMap stores null values.
     */
    public static Map<String, String> buildHeader(BaseRequest request) {
        Map<String, String> header = new HashMap<>();
        if (request == null) {
            return header;
        }
        header.put("appId", request.getAppId());
        header.put("serviceToken", request.getServiceToken());
        header.put("sdkVersionCode", request.getSdkVersionCode());
        header.put("serviceName", request.getServiceName());
        header.put("sdkType", request.getSdkType());
        header.put("platform", request.getPlatform());
        header.put("requestId", request.getRequestId());
        return header;
    }

    public static void setBody(HttpsURLConnection urlConnection, String requestBody) throws IOException {
        // When StringUtils.isEmpty reports the body empty, nothing is written and the output
        // stream is never opened. Otherwise the UTF-8 bytes are sent and the stream is closed.
        if (StringUtils.isEmpty(requestBody)) {
            return;
        }
        DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
        out.write(requestBody.getBytes(Charset.forName(CHARSET)));
        out.close();
    }

    public static <Response> HttpBaseResponse<Response> syncPost(BaseRequest request, Class<Response> classResponse) {
        HttpBaseResponse<Response> httpBaseResponse = new HttpBaseResponse<>();
        try {
            // Order matters here. The request properties and doOutput must be set before setBody
            // opens the output stream, because opening it connects, and request properties cannot
            // be changed after connecting. The later connect call then has no effect.
            HttpsURLConnection urlConnection = getHttpsConnection(request.getUrl(), POST, buildHeader(request));
            urlConnection.setRequestProperty("Content-Type", DEFAULT_CONTENT_TYPE);
            urlConnection.setRequestProperty("Accept", DEFAULT_ACCEPT);
            urlConnection.setDoOutput(true);
            // The request object, serialized by JsonEncodeUtils.toJson, becomes the JSON body.
            setBody(urlConnection, JsonEncodeUtils.toJson(request));
            urlConnection.connect();
            getHttpResponse(urlConnection, httpBaseResponse, classResponse);
        } catch (IOException e) {
            // Only IOException is caught; it is stored on the response, which is still returned to
            // the caller.
            httpBaseResponse.setException(e);
            LogUtils.e(TAG, "syncPost httpBaseResponse failed by IOException", e);
        }
        return httpBaseResponse;
    }

    public static <Response> void getHttpResponse(HttpsURLConnection urlConnection, HttpBaseResponse<Response> response,
                                                  Class<Response> classResponse) {
        try {
            // getResponseCode blocks until the reply arrives, within the read timeout.
            response.setHttpCode(urlConnection.getResponseCode());
            // On a non-success code, the error body text becomes httpErrorMsg and no response
            // object is decoded.
            if (!response.isHttpSuccess()) {
                response.setHttpErrorMsg(getStringFromInputStream(urlConnection.getErrorStream()));
                LogUtils.e(TAG, "getHttpResponse failed by httpCode: "
                        + response.getHttpCode() + ", httpErrorMsg: " + response.getHttpErrorMsg());
                return;
            }
            // A success body is read whole as text and passed to JsonDecodeUtils with the target
            // class.
            response.setResponse(JsonDecodeUtils.getObject(getStringFromInputStream(urlConnection.getInputStream()),
                    classResponse));
        } catch (IOException e) {
            response.setException(e);
            LogUtils.e(TAG, "getHttpResponse failed by IOException", e);
        }
    }

    /**
     * Reads the stream to its end into a byte array. An IOException mid-read discards what was
     * read and returns an empty array, so a failure and an empty stream look the same. The given
     * stream is left open.
     */
    public static byte[] getBytes(InputStream inputStream) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] data = new byte[BUFFER_LENGTH];
            for (int len = inputStream.read(data); len != READ_LINE_END; len = inputStream.read(data)) {
                outputStream.write(data, 0, len);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
