/*
 * Base class for network models: the constructor picks a base URL from a code, builds a Retrofit
 * instance on an OkHttp client with a logging interceptor, and creates the RequestAPI proxy for
 * subclasses. conversionData builds a request JSON body whose data field is spliced in as raw
 * JSON.
 */
package com.pridevio.sdk.base;

import com.fenmevel.core.YLManager;
import com.pridevio.MapJsonFormatter;
import com.pridevio.ServerHosts;
import com.pridevio.HttpLogInterceptor;
import com.pridevio.sdk.commons.RequestAPI;
import com.pridevio.sdk.utils.LogUtil;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class BaseModel {
    private final int SDK_URL = 0;
    private final int PAY_URL = 2;
    private final int LOG_URL = 3;
    protected RequestAPI requestAPI;
    protected Retrofit retrofit;

    /**
     * Code 0 uses the fixed ServerHosts host over https, 2 the pay URL and 3 the report URL from
     * YLManager; any other code, for example 1, falls back to YLManager's SDK URL.
     */
    public BaseModel(int loadUrlCode) {
        String url;
        switch (loadUrlCode) {
            case SDK_URL:
                url = "https://"+ ServerHosts.HOST;
                break;

            case LOG_URL:
                url = YLManager.getInstance().getReportUrl();
                break;

            case PAY_URL:
                url = YLManager.getInstance().getPayUrl();
                break;
            default:
                url = YLManager.getInstance().getSDKUrl();
                break;
        }
        retrofit = new Retrofit.Builder().baseUrl(url).client(interceptor().build()).build();
        requestAPI = retrofit.create(RequestAPI.class);

    }

    /**
     * 自定义Json串格式化方法，把原生的数据字典转换为自定义的包含data字段的Json
     *
     * @param map  参数数据字典
     * @param data 数据字典中的data字段Json字符串
     * @return 合法的Json格式的字符串
     */
    public String conversionData(SortedMap<String, Object> map, String data) {

        Map<String, String> param = new TreeMap<>();
        for (String key : map.keySet()) {
            // Null values are dropped, and the rest are converted to strings; the TreeMap keeps
            // keys sorted.
            if (map.get(key) != null) {
                param.put(key, map.get(key).toString());
            }
        }
        // Any existing data key is removed so that data appears only once, as raw JSON rather than
        // a string.
        param.remove("data");
        String json = MapJsonFormatter.format(param);
        // Assuming the formatter ends its output with "}", for param {a=1} and data {"x":2} the
        // result is {"a":"1","data":{"x":2}}; the comma is left out when param is empty.
        json = json.substring(0, json.length() - 1) + (param.isEmpty() ? "" : ",") + "\"data\":" + data + "}";
        return json;
    }

    /**
     * HTTP请求拦截器（拦截后进行打印）
     *
     * @return HTTP客户端建造者(已被设置拦截器)
     */
    public OkHttpClient.Builder interceptor() {

        OkHttpClient.Builder client = new OkHttpClient.Builder();

        HttpLogInterceptor httpLogInterceptor = new HttpLogInterceptor("PRIDEVIO_HTTP");
        // With logging open, full request and response bodies are logged; otherwise only basic
        // lines.
        if (LogUtil.isOpenLog()) {
            httpLogInterceptor.setLogLevel(HttpLogInterceptor.LogLevel.BODY);
        } else {
            httpLogInterceptor.setLogLevel(HttpLogInterceptor.LogLevel.BASIC);
        }
        //以设置log级别的方式，决定了log显示的详细程度
        httpLogInterceptor.setLevel(Level.INFO);
        client.addInterceptor(httpLogInterceptor);
        return client;
    }
}
