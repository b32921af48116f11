/*
 * Retrofit call for the API-monitor settings; it returns an unexecuted Call and sends a URL header
 * naming the base.
 */
package com.meta.analyticsfunc.constant;

import com.meta.analyticsfunc.apimonitor.SettingBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface AnalyticsFuncApi {
    @Headers("URL: ANALYTICS_MONITOR_BASE")
    @GET("apimonitor/setting")
    Call<SettingBean> getUrlMonitorSetting();
}
