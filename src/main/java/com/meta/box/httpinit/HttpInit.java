/*
 * Configures the app's HTTP clients and attaches a shared set of device, user, channel and
 * experiment parameters to outgoing requests. initializeHttp builds a default and an analytics
 * client through initHttp, each registering in order a base-URL swap driven by a "URL" header,
 * common-parameter injection with an Authorization header, a per-URL timeout override, the
 * analytics interceptor and, in debug builds, a body logger. getCommonParams rebuilds its map on
 * every call, so each intercepted request carries current values. Once both clients are built,
 * initUrlRecord fetches monitor settings, and then MainHelper.startUp runs.
 */
package com.meta.box.httpinit;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meta.analytics.TDAnalyticsUtil;
import com.meta.analyticsfunc.apimonitor.SettingBean;
import com.meta.analyticsfunc.constant.AnalyticsFuncApi;
import com.meta.box.MainHelper;
import com.meta.box.buylive.BuyLiveUtil;
import com.meta.box.constant.AppToggleControl;
import com.meta.common.base.LibApp;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.utils.ChannelUtil;
import com.meta.common.utils.DeviceUtil;
import com.meta.common.utils.UseDaysUtil;
import com.meta.config.LibBuildConfig;
import com.meta.lock.constant.LockKV;
import com.meta.net.http.HttpInitialize;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.config.HttpLogger;
import com.meta.net.http.core.HttpCore;
import com.meta.net.http.core.HttpRequest;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.p4n.tags.Initialize;
import com.meta.p4n.trace.L;
import com.meta.pojos.MetaTeaParamsEntity;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.base.runtime.IAbiHelper;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.router.interfaces.business.workspace.IDeleteModule;
import com.meta.xyx.utils.MetaUserUtil;
import com.tencent.mmkv.MMKV;
import com.tools.growth.balljump.vivo.R;

import core.client.MetaCore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import app.game.impl.EnvFlags;
import app.game.analytics.monitor.AnalyticsInterceptor;
import app.game.analytics.monitor.SettingCache;
import app.game.analytics.DeviceStateHelper;
import app.game.abtest.PandoraAbHelper;
import app.game.abtest.TeaParamsHelper;
import app.game.debug.DebugHelper;
import app.game.debug.log.ToastHelper;
import app.game.common.util.InstallationHelper;
import app.game.common.util.NetworkHelper;

/**
 * Http配置类
 */
@Keep
public class HttpInit {
    /**
     * Existing form fields are copied first and their names are removed from the common map, so a
     * request's own value wins: a form with uuid=abc keeps uuid=abc once and the common uuid is
     * dropped. Remaining common entries with non-empty keys are appended as strings through
     * toString. The rebuilt request keeps the original method and URL.
     */
    public static Request addFormBodyCommonParams(Request request, FormBody oldForm) {
        Map<String, Object> commonParamsMap = getCommonParams(false);
        FormBody.Builder newFormBody = new FormBody.Builder();

        for (int i = 0; i < oldForm.size(); i++) {
            newFormBody.add(oldForm.name(i), oldForm.value(i));
            commonParamsMap.remove(oldForm.name(i));
        }

        for (Map.Entry<String, Object> entry : commonParamsMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                newFormBody.add(entry.getKey(), toString(entry.getValue()));
            }
        }

        // The HTTP method has to be passed again along with the new body; building from
        // newBuilder() alone would keep the old form body.
        return request.newBuilder().method(request.method(), newFormBody.build()).url(request.url()).build();
    }

    /**
     * Adds the login token as an Authorization header only when it is non-empty; otherwise the
     * same request object is returned. Request.Builder.addHeader appends, so a header already on
     * the request stays alongside the new one.
     */
    @NotNull
    public static Request addHeader(Request request) {
        String token = ModulesMgr.INSTANCE.get(ILoginModule.class).getToken();
        return !TextUtils.isEmpty(token) ? request.newBuilder().addHeader("Authorization", token).build() : request;
    }

    public static void addPandoraAbConfig(Map<String, Object> map) {
        // The JSONArray objects themselves go into the map. A missing group leaves no key at all,
        // unlike putCommonParamsCheckNull, which would store "". They become JSON text only when
        // toString runs in an interceptor.
        JSONArray switchAbGroup = PandoraAbHelper.INSTANCE.getSwitchAbGroup();
        JSONArray switchNewAbGroup = PandoraAbHelper.INSTANCE.getSwitchNewAbGroup();
        JSONArray newAbGroup = PandoraAbHelper.INSTANCE.getNewAbGroup();
        JSONArray abGroup = PandoraAbHelper.INSTANCE.getAbGroup();
        // Each group is added only when non-null.
        if (abGroup != null) {
            map.put("pandora_ab_group", abGroup);
        }
        if (switchAbGroup != null) {
            map.put("pandora_switch_ab_group", switchAbGroup);
        }
        if (switchNewAbGroup != null) {
            map.put("pandora_switch_new_ab_group", switchNewAbGroup);
        }
        if (newAbGroup != null) {
            map.put("pandora_new_ab_group", newAbGroup);
        }
    }

    /**
     * The key is always written. org.json optBoolean yields false when "control_tea_room_push" is
     * absent or cannot be read as a boolean, so a missing config and an unset flag both send
     * false.
     */
    public static void addPushABConfigs(MetaTeaParamsEntity teaParams, Map<String, Object> map) {
        JSONObject configs = teaParams.getAbConfig();
        if (configs != null) {
            map.put("tea_out_control_tea_room_push", configs.optBoolean("control_tea_room_push"));
        } else {
            map.put("tea_out_control_tea_room_push", false);
        }
    }

    /**
     * Used for every request that is not a POST with a form body, including GET and POST with JSON
     * or multipart bodies. In those cases the parameters go into the query string and the body is
     * untouched. Query names already on the URL are removed from the map first, so the caller's
     * values win. Each addQueryParameter call is wrapped separately, so one failing entry does not
     * stop the others.
     */
    public static Request addRequestBodyCommonParams(Request request) {
        Map<String, Object> commonParams = getCommonParams(false);
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (String removeParams : request.url().queryParameterNames()) {
            commonParams.remove(removeParams);
        }
        for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                try {
                    urlBuilder.addQueryParameter(entry.getKey(), toString(entry.getValue()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return request.newBuilder().url(urlBuilder.build()).build();
    }

    /**
     * abi
     * 获取在设备跑的抽象处理模块对应的编译abi
     */
    public static void addRuntimeAbi(Map<String, Object> map) {
        // Any exception from the module lookup or the ABI call is swallowed, and the "abi" key is
        // simply absent. The key is also absent when the flag is off. When the call succeeds, the
        // value is stored directly, even if it is null.
        try {
            if (!EnvFlags.runtimeAbiEnabled) {
                return;
            }
            IAbiHelper abiHelper = ModulesMgr.INSTANCE.get(IAbiHelper.class);
            String abi = abiHelper.runtimeABI();
            map.put("abi", abi);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * With isAnalytics true, the full abConfig object is left out, but "libragroup" is still
     * added. Both interceptors reach this through getCommonParams(false), so their requests
     * include "teaparams" whenever a config exists.
     */
    public static void addTeaABTestParams(MetaTeaParamsEntity teaParams, Map<String, Object> map,
            boolean isAnalytics) {
        if (!isAnalytics) {
            JSONObject configs = teaParams.getAbConfig();
            if (configs != null) {
                map.put("teaparams", configs);
                L.d("configs", configs);
            }
        }
        JSONArray array = teaParams.getLibraGroup();
        if (array != null) {
            map.put("libragroup", array);
            L.d("configs", array);
        }
    }

    /**
     * A fresh HashMap is returned on each call, which lets the interceptors remove keys without
     * affecting later requests. Values are mixed types, such as strings, numbers, booleans and
     * JSON arrays, and are only stringified when added to a request. refreshBuyLive runs first,
     * before the buy-live values are read further down.
     */
    public static Map<String, Object> getCommonParams(boolean isAnalytics) {
        BuyLiveUtil.INSTANCE.refreshBuyLive();

        Map<String, Object> common = new HashMap<>();

        ILoginModule loginRouterService = ModulesMgr.INSTANCE.get(ILoginModule.class);
        // uuid and sessionId are put directly, not through putCommonParamsCheckNull, so they may
        // hold null, which toString later sends as "".
        common.put("uuid", loginRouterService.getCurrentUserUUID());
        common.put("sessionId", loginRouterService.getCurrentUserSessionId());
        String imei = DeviceUtil.getImei();
        // An empty IMEI is sent as "0" rather than "", unlike the other device identifiers.
        common.put("imei", TextUtils.isEmpty(imei) ? "0" : imei);
        common.put("superGameId", ChannelUtil.getSuperRecommendGameId(""));
        common.put("superGamePackage", ChannelUtil.getSuperRecommendGamePkg(""));
        //androidId
        putCommonParamsCheckNull(common, "android_id", DeviceUtil.getANDROID_ID());
        //onlyId

        if (MetaUserUtil.INSTANCE.getCanUseCreatedOnlyId()
                && (LibBuildConfig.BASE_URL_NEW.contains("test") || LibBuildConfig.BASE_URL_NEW.contains("pre"))) {
            // This branch is reached only when a created onlyId is allowed and BASE_URL_NEW
            // contains "test" or "pre". A null or empty stored id falls back to
            // DeviceUtil.getOnlyYou(), the same value every other build uses.
            String onlyId = MetaUserUtil.INSTANCE.getCreatedOnlyId();
            if (onlyId == null || onlyId.isEmpty()) {
                onlyId = DeviceUtil.getOnlyYou();
                L.d("generate_new_uuid 存的onlyid是空的", onlyId);
            } else {
                L.d("generate_new_uuid 获取生成的onlyid", onlyId);
            }
            putCommonParamsCheckNull(common, "onlyId", onlyId);
        } else {
            putCommonParamsCheckNull(common, "onlyId", DeviceUtil.getOnlyYou());
        }
        //oaId
        putCommonParamsCheckNull(common, "oaId", DeviceUtil.getOAID());
        //installationId
        putCommonParamsCheckNull(common, "installationId", InstallationHelper.getInstallationId());
        //appVersionName
        putCommonParamsCheckNull(common, "appVersionName", LibBuildConfig.META_VERSION_NAME);
        //appVersionCode
        putCommonParamsCheckNull(common, "appVersionCode", LibBuildConfig.META_VERSION_CODE);
        //realApkVersionName
        putCommonParamsCheckNull(common, "realApkVersionName", LibBuildConfig.REAL_APK_VERSION_NAME);
        //realApkVersionCode
        putCommonParamsCheckNull(common, "realApkVersionCode", LibBuildConfig.REAL_APK_VERSION_CODE);
        //deviceName
        putCommonParamsCheckNull(common, "deviceName", DeviceUtil.getBRAND() + DeviceUtil.getPhoneModel());
        //buildTime
        putCommonParamsCheckNull(common, "buildTime",
                LibApp.INSTANCE.getContext().getString(R.string.build_time));
        //channelId
        putCommonParamsCheckNull(common, "channelId", ChannelUtil.getChannel());
        //apkChannelId
        putCommonParamsCheckNull(common, "apkChannelId", ChannelUtil.getApkChannel());
        //systemVersion
        putCommonParamsCheckNull(common, "systemVersion", DeviceUtil.getOsVersion());
        //systemVersionCode
        putCommonParamsCheckNull(common, "systemVersionCode", DeviceUtil.getOsAPILevel());
        //deviceBrand
        putCommonParamsCheckNull(common, "deviceBrand", DeviceUtil.getBRAND());
        //deviceManufacturer
        putCommonParamsCheckNull(common, "deviceManufacturer", Build.MANUFACTURER);
        //deviceModel
        putCommonParamsCheckNull(common, "deviceModel", Build.MODEL);
        //deviceTime
        putCommonParamsCheckNull(common, "deviceTime", Build.TIME);
        //newDevice
        putCommonParamsCheckNull(common, "newDevice", DeviceStateHelper.INSTANCE.isNewDevice());
        //newUser
        putCommonParamsCheckNull(common, "newUser", DeviceStateHelper.INSTANCE.isNewUser());

        //use_days、 days_since_first_launch
        putCommonParamsCheckNull(common, "use_days", UseDaysUtil.INSTANCE.getUseDays());
        putCommonParamsCheckNull(common, "days_since_first_launch", UseDaysUtil.INSTANCE.getDaysSinceFirstLaunch());
        //linuxKernelVersion
        putCommonParamsCheckNull(common, "linuxKernelVersion", DeviceUtil.getLinuxKernelVersion());

        putCommonParamsCheckNull(common, "ssid", TeaParamsHelper.INSTANCE.getSsid());
        //提前加载 rs_config_N（N为取值范围为1~5）
        int rsConfigMaxCount = 5;
        // Checks rs_config_1 through rs_config_5. Only non-empty values are added, so an unset
        // slot has no key at all rather than an empty string.
        for (int i = 1; i <= rsConfigMaxCount; i++) {
            String value = AppToggleControl.INSTANCE.getRsConfig(i);
            if (!TextUtils.isEmpty(value)) {
                putCommonParamsCheckNull(common, "rs_config_" + i, value);
            }
        }
        //td_id
        if (TDAnalyticsUtil.INSTANCE.isIdInitialized()) {
            // td_id is included only after the analytics id has been initialized; requests before
            // that carry no td_id key.
            putCommonParamsCheckNull(common, "td_id", TDAnalyticsUtil.INSTANCE.getTDDeviceId());
        }

        common.put("iosAndroid", "a");
        // The timestamp is epoch milliseconds taken when the map is built, so each intercepted
        // request gets its own value.
        common.put("timestamp", System.currentTimeMillis());
        //spaceSize
        common.put("spaceSize", ModulesMgr.INSTANCE.get(IDeleteModule.class).getSpaceGrade());
        addRuntimeAbi(common);

        // isLockLocation is tri-state: -1 when the lock state has not been initialized, 1 when
        // locked and 0 when unlocked.
        if (!LockKV.INSTANCE.getIsLockInit()) {
            common.put("isLockLocation", -1);
        } else {
            if (LockKV.INSTANCE.isLock()) {
                common.put("isLockLocation", 1);
            } else {
                common.put("isLockLocation", 0);
            }
        }

        // Catching Throwable means errors as well as exceptions from MetaCore leave kernel_version
        // absent instead of failing the whole request.
        try {
            common.put("kernel_version", MetaCore.get().version());
        } catch (Throwable e) {
            //ignored
        }
        putCommonParamsCheckNull(common, "selfPackageName", LibBuildConfig.APP_PACKAGE_NAME);
        // The buy-live values come from MMKV with defaults: empty strings for text, 0 for the
        // count, and -1 for both day counts, so an unset day count can be told apart from zero
        // days.
        MMKV buyLiveMMKV = MMKVManager.getBuyLiveMMKV();
        putCommonParamsCheckNull(common, "buy_live_time", buyLiveMMKV.getString("buy_live_time", ""));
        putCommonParamsCheckNull(common, "buy_live_count", buyLiveMMKV.getInt("buy_live_count", 0));
        putCommonParamsCheckNull(common, "buy_live_channel", buyLiveMMKV.getString("buy_live_channel", ""));
        putCommonParamsCheckNull(common, "buy_live_params", buyLiveMMKV.getString("buy_live_params", ""));
        putCommonParamsCheckNull(common, "buy_live_register_time", buyLiveMMKV.getString("buy_live_register_time", ""));
        putCommonParamsCheckNull(common, "buy_live_not_login_days", buyLiveMMKV.getInt("buy_live_not_login_days", -1));
        putCommonParamsCheckNull(common, "buy_live_login_days", buyLiveMMKV.getInt("buy_live_login_days", -1));
        putCommonParamsCheckNull(common, "buyLiveChannel", BuyLiveUtil.INSTANCE.getBuyLiveChannel());
        // The same tea params entity feeds both the A/B test parameters and the push flag below.
        MetaTeaParamsEntity teaParams = TeaParamsHelper.INSTANCE.getTeaParams();
        addTeaABTestParams(teaParams, common, isAnalytics);
        addPushABConfigs(teaParams, common);
        common.put("nott", TeaParamsHelper.INSTANCE.getNott());

        addPandoraAbConfig(common);

        return common;
    }

    /**
     * Returns the interceptor that adds common parameters and authorization. A request with header
     * COMMON_PARAM_TYPE equal to "NONE" skips both the parameters and the Authorization header.
     * The marker header itself stays on the request that is sent.
     */
    public static Interceptor getCommonParamsInterceptor() {
        return chain -> {
            Request oldRequest = chain.request();
            String type = oldRequest.header("COMMON_PARAM_TYPE");
            if (!TextUtils.isEmpty(type) && type.equals("NONE")) {
                return chain.proceed(oldRequest);
            }

            String method = oldRequest.method();
            RequestBody requestBody = oldRequest.body();
            final Request newRequest;
            // Only a POST whose body is a FormBody gets the parameters in its body. Every other
            // method or body type gets them in the query string.
            if (TextUtils.equals(method, "POST") && requestBody instanceof FormBody) {
                newRequest = addFormBodyCommonParams(oldRequest, (FormBody) requestBody);
            } else {
                newRequest = addRequestBodyCommonParams(oldRequest);
            }

            // The Authorization header is added to the rebuilt request, so it applies to both the
            // form path and the query path.
            return chain.proceed(addHeader(newRequest));
        };
    }

    public static Interceptor getDebugHttpLogInterceptor() {
        // Logs at BODY level, covering headers and bodies, under the "[--HTTP--]" tag. Each record
        // is also passed to ToastHelper.logRecord. initHttp registers this only when
        // DebugHelper.isDebug is set.
        HttpLogger logging = new HttpLogger(message -> L.i("[--HTTP--]", message));
        logging.setLevel(HttpLogger.Level.BODY);
        logging.setLogRecordListener(ToastHelper::logRecord);
        return logging;
    }

    /**
     * Maps the "URL" header to a build-config base URL. A null header set, a missing or empty
     * header, or "NONE" gives null, meaning no replacement. Any other unrecognised non-empty value
     * falls back to BASE_URL_NEW; for example, "URL: BASE_CDN_URL" selects BASE_CDN_URL.
     * HttpUrl.parse returns null for a malformed string, and that also leaves the request
     * unchanged.
     */
    public static HttpUrl getReplaceBaseUrl(Headers header) {
        HttpUrl baseUrl;
        if (header == null) {
            return null;
        }
        String baseUrlStr = header.get("URL");
        if (TextUtils.isEmpty(baseUrlStr)) {
            return null;
        }
        switch (baseUrlStr) {
            case "NONE":
                baseUrl = null;
                break;
            case "ANALYTICS_BASE":
                baseUrl = HttpUrl.parse(LibBuildConfig.ANALYTICS_BASE);
                break;
            case "ANALYTICS_MONITOR_BASE":
                baseUrl = HttpUrl.parse(LibBuildConfig.ANALYTICS_MONITOR_BASE);
                break;
            case "ANALYTICS_CRASH":
                baseUrl = HttpUrl.parse(LibBuildConfig.ANALYTICS_CRASH);
                break;
            case "BASE_MODS_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_MODS_URL);
                break;
            case "BASE_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_URL);
                break;
            case "BASE_URL_1":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_URL_1);
                break;
            case "BASE_BUY_LIVE_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_BUY_LIVE_URL);
                break;
            case "DEV_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.DEV_URL);
                break;
            case "ONLINE_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.ONLINE_URL);
                break;
            case "STREAMING_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.STREAMING_URL);
                break;
            case "WEB_BASE_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.WEB_BASE_URL);
                break;
            case "BASE_CDN_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_CDN_URL);
                break;
            case "BASE_MOCK_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_MOCK_URL);
                break;
            case "BASE_GET_ALIYUN_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_GET_ALIYUN_URL);
                break;
            case "BASE_CITY_JSON_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_CITY_JSON_URL);
                break;
            case "BASE_FEED_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_FEED_URL);
                break;
            case "BASE_EASY_MOCK_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_EASY_MOCK_URL);
                break;
            case "MOCK_URL":
                baseUrl = HttpUrl.parse(LibBuildConfig.MOCK_URL);
                break;
            default:
                baseUrl = HttpUrl.parse(LibBuildConfig.BASE_URL_NEW);
                break;
        }
        return baseUrl;
    }

    /**
     * Returns the interceptor that moves a request to the base URL chosen by getReplaceBaseUrl.
     * Scheme, host and port come from the new base, while the query is kept from the old URL. If
     * no base is chosen, the original request proceeds untouched.
     */
    public static Interceptor getReplaceBaseUrlInterceptor() {
        return chain -> {
            Request oldRequest = chain.request();
            HttpUrl newBaseUrl = getReplaceBaseUrl(oldRequest.headers());
            if (newBaseUrl == null) {
                return chain.proceed(oldRequest);
            }
            //获取老的url
            HttpUrl oldHttpUrl = oldRequest.url();
            //重建新的HttpUrl，修改需要修改的url部分
            HttpUrl.Builder newBuilder = oldHttpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port());
            List<String> newSegments = newBaseUrl.pathSegments();
            if (newSegments.size() > 0) {
                for (int i = 0; i < newSegments.size(); i++) {
                    newBuilder.addPathSegments(newSegments.get(i));
                }
                List<String> oldSegments = oldHttpUrl.pathSegments();
                int sizePath = oldSegments.size();
                if (sizePath > 0) {
                    String path;
                    for (int j = 0; j < sizePath; j++) {
                        path = oldSegments.get(j);
                        if (!TextUtils.isEmpty(path)) {
                            newBuilder.removePathSegment(0);
                            newBuilder.addPathSegment(path);
                        }
                    }
                }
            }
            HttpUrl newFullUrl = newBuilder.build();
            Request newRequest = oldRequest.newBuilder().url(newFullUrl).build();
            return chain.proceed(newRequest);
        };
    }

    /**
     * 特殊场景支持修改超时时间
     */
    public static Interceptor getTimeOutInterceptor() {

        // Returns the interceptor for special timeouts. Only URLs whose full string, query
        // included, contains the statistics-frequency path get 5000 ms connect, read and write
        // timeouts for that call. All other requests proceed with the client's 10000 ms values.
        return chain -> {
            Request request = chain.request();
            int timeout = 5000;

            if (request.url()
                    .toString()
                    .contains("apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency")) {
                //请求超时时间更改为5S
                return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                        .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                        .proceed(request);
            }

            return chain.proceed(request);
        };
    }

    /**
     * 初始化网络
     */
    public static void initHttp(HttpCore.HttpType type) {
        // Builds one client per HttpType. The Analytics type gets a 20000 ms call timeout and
        // every other type gets 10000 ms. The response cache lives in cacheDir/httpCaches, limited
        // to 60 MB, with the app version code passed as the cache version.
        boolean isDebug = DebugHelper.isDebug;
        HttpInitialize.Builder builder = HttpInitialize.Builder.create(type).setDebug(isDebug)
                .baseUrl(LibBuildConfig.BASE_URL_NEW)
                .cacheConfig(new File(LibApp.INSTANCE.getApplication().getCacheDir(), "httpCaches"),
                        LibBuildConfig.META_VERSION_CODE, /*60MB*/60 * 1024 * 1024)
                .interceptor(getReplaceBaseUrlInterceptor())
                .interceptor(getCommonParamsInterceptor())
                .interceptor(getTimeOutInterceptor())
                .callTimeout(type == HttpCore.HttpType.Analytics ? 20000 : 10000)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000);
        // AnalyticsInterceptor is registered for every client type, after the three shared
        // interceptors and before the optional debug logger.
        builder.interceptor(new AnalyticsInterceptor());
        if (isDebug) {
            //添加http日志打印，仅debug打开
            builder.interceptor(getDebugHttpLogInterceptor());
        }
        //添加网络可用判断
        builder.checkNetwork(() -> NetworkHelper.isNetworkConnected(LibApp.INSTANCE.getContext()));
        //开始
        builder.build();
    }

    /**
     * Fetches the URL monitor settings asynchronously. A failure is only logged and leaves
     * SettingCache unchanged. initializeHttp calls this after both clients are built.
     */
    public static void initUrlRecord() {
        HttpRequest.create(HttpInitialize.createService(AnalyticsFuncApi.class).getUrlMonitorSetting()).call(new OnRequestCallback<SettingBean>() {
            @Override
            public void onSuccess(SettingBean bean) {
                handleSettingBean(bean);
            }

            @Override
            public void onFailed(HttpBaseException httpBaseException) {
                L.e("api_monitor", "获取monitor失败", httpBaseException);
            }

            public void handleSettingBean(SettingBean bean) {
                L.d("api_monitor", "获取monitor成功", bean);
                SettingCache cache = SettingCache.INSTANCE;
                Random rand = new Random();
                bean.getData().process();
                // nextInt(100) yields 0 to 99, so the enable flag is true with probability
                // rate/100. For example, rate 30 enables roughly 30% of calls, 0 never enables and
                // 100 or more always does. process() runs before the rate is read.
                cache.update(bean.getData(), rand.nextInt(100) < bean.getData().getRate());
            }
        });
    }

    /**
     * The startup entry point. It builds the default client, then the analytics client, then
     * requests the monitor settings, then runs MainHelper.startUp.
     */
    @Initialize(priority = 50000)
    public static void initializeHttp() {
        initHttp(HttpCore.HttpType.Default);
        initHttp(HttpCore.HttpType.Analytics);
        initUrlRecord();
        MainHelper.INSTANCE.startUp();
    }

    /**
     * Turns a null value into "", so the key is always present. Values put directly with
     * common.put, such as uuid, sessionId and abi, can still be null.
     */
    public static void putCommonParamsCheckNull(Map<String, Object> common, String key, Object value) {
        common.put(key, value == null ? "" : value);
    }

    /**
     * Converts a parameter value to the string sent on the wire: null becomes "", and anything
     * else goes through String.valueOf. A JSONArray becomes its JSON text, a Boolean becomes
     * "true" or "false", and the timestamp becomes its digits.
     */
    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
