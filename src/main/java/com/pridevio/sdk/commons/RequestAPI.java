/*
 * Declares the SDK server's POST calls for Retrofit, each taking a prepared JSON body and
 * returning the raw body for the caller to parse. In the tests, verifyLogin reaches the server as
 * /sdk/login/verify and report as /report/report.
 */
package com.pridevio.sdk.commons;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK server's calls, relative to the base URL BaseModel picks. Each body is the JSON that
 * BaseModel.conversionData makes; each answer is {"code":0,"msg":...,"data":...} (code 0 is
 * success).
 */
public interface RequestAPI {
    @POST("login/verify")
    Call<ResponseBody> verifyLogin(@Body RequestBody body);

    /**
     * Report goes to its own base URL: the tests set a separate report URL and see this call under
     * /report/.
     */
    @POST("report")
    Call<ResponseBody> report(@Body RequestBody body);

    @POST("order/create")
    Call<ResponseBody> createOrder(@Body RequestBody body);

    @POST("order/verify")
    Call<ResponseBody> verifyOrder(@Body RequestBody body);

    @POST("chat/monitor")
    Call<ResponseBody> chatMonitoring(@Body RequestBody body);

    @POST("task/notify")
    Call<ResponseBody> gameTask(@Body RequestBody body);

    @POST("account/delete")
    Call<ResponseBody> deleteAccount(@Body RequestBody body);
}
