/*
 * Checks the app's HTTP setup by sending real requests through HttpCore clients and reading back,
 * through a network interceptor, what went out after every interceptor ran. The first test covers
 * the Default client: form field order, the token header, base-URL rewriting from the URL header,
 * common params as the backend records them, per-request read timeouts, and the COMMON_PARAM_TYPE
 * NONE opt-out. It then waits for SettingCache to list monitored paths and shows that calling one
 * adds an api_monitor event, and that Analytics.send uploads through whatever client is registered
 * for the Analytics type. The other tests call HttpInit's base-URL table, interceptors and AB
 * param helpers directly.
 */
package com.meta.box.httpinit

import android.content.Context
import android.os.Looper
import app.game.analytics.monitor.SettingCache
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.config.LibBuildConfig
import com.meta.net.http.core.HttpCore
import com.meta.pojos.MetaTeaParamsEntity
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import okhttp3.FormBody
import okhttp3.Headers.Companion.headersOf
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HttpInitTest {
    /**
     * Overwritten by every intercepted call, so each assertion sees only the most recent request.
     */
    private lateinit var sent: Request
    /**
     * Read timeout of the most recent intercepted chain, in milliseconds; overwritten like sent.
     */
    private var readTimeout = 0
    /**
     * Read from the login module each time it is used, so it matches the token held when an
     * assertion runs.
     */
    private val token get() = ModulesMgr.get(ILoginModule::class.java).getToken()

    /**
     * Runs synchronously and closes the response through use; a null body throws and fails the
     * test.
     */
    private fun call(c: OkHttpClient, r: Request.Builder) = c.newCall(r.build()).execute().use { it.body!!.string() }

    @Test
    fun defaultClientSendsCommonParamsTokenAndBaseRewrite() {
        // A network interceptor runs after the application interceptors, so sent holds the
        // rewritten URL, added params and headers, not the request as built.
        val client = HttpCore.client(HttpCore.HttpType.Default).newBuilder()
            .addNetworkInterceptor { sent = it.request(); readTimeout = it.readTimeoutMillis(); it.proceed(it.request()) }.build()
        // Unique per run, so the event listing below matches only the event this run posted.
        val kind = "t3-" + System.nanoTime()
        call(client, Request.Builder().url("http://api.metabox.example/analytics/event").header("URL", "ANALYTICS_BASE")
            .post(FormBody.Builder().add("kind", kind).add("uuid", "mine").build()))
        val form = sent.body as FormBody
        // Caller fields keep their order at the front; any common params come after them.
        assertEquals(listOf("kind", "uuid"), listOf(form.name(0), form.name(1)))
        assertEquals(token!!, sent.header("Authorization"))
        val listed = call(client, Request.Builder().url("http://api.metabox.example/analytics/events?kind=$kind").header("URL", "ANALYTICS_BASE"))
        val p = JSONObject(listed).getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONObject("params")
        // The caller's uuid "mine" survives, so common params do not overwrite a field the form
        // already has; imei, appVersionCode and iosAndroid are added.
        assertEquals(listOf("mine", "0", "2491166", "a"), listOf("uuid", "imei", "appVersionCode", "iosAndroid").map { p.getString(it) })
        assertFalse(p.has("rs_config_1"))
        // sent now holds the listing GET, the latest call; its host was swapped from api to
        // analytics by the ANALYTICS_BASE header.
        assertEquals("analytics.metabox.example", sent.url.host)
        assertEquals(ModulesMgr.get(ILoginModule::class.java).getCurrentUserUUID(), sent.url.queryParameter("uuid"))
        // Timeouts differ by request: 10000 ms for this listing, 5000 ms for the statistics call
        // below.
        assertEquals(10000, readTimeout)

        call(client, Request.Builder().header("COMMON_PARAM_TYPE", "NONE")
            .url("http://api.metabox.example/apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency"))
        assertNull(sent.url.queryParameter("uuid"))
        assertNull(sent.header("Authorization"))
        assertEquals(5000, readTimeout)

        var i = 0
        // Polls up to 100 times at 100 ms, idling the main looper each round so work posted to it
        // can complete.
        while (SettingCache.data == null && i++ < 100) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("/game/recommend", "/game/info"), SettingCache.data!!.urls)
        // Returns only the total count of api_monitor events recorded so far.
        val monitored = { JSONObject(call(client, Request.Builder().url("http://analytics.metabox.example/analytics/events?kind=api_monitor&pageSize=0")))
            .getJSONObject("data").getInt("total") }
        val n = monitored()
        // /game/info is on the monitored list, so this call should add one monitor event; it may
        // arrive later, hence the polling loop.
        call(HttpCore.client(HttpCore.HttpType.Analytics), Request.Builder().url("http://api.metabox.example/game/info?gid=1"))
        i = 0
        while (monitored() == n && i++ < 100) Thread.sleep(100)
        assertTrue(monitored() > n)

        // Analytics.send uploads through HttpCore's Analytics client
        val uploads = LinkedBlockingQueue<Request>()
        val analytics = HttpCore.client(HttpCore.HttpType.Analytics).newBuilder()
            .addNetworkInterceptor { uploads.add(it.request()); it.proceed(it.request()) }.build()
        // Registering the wrapped client is what sends the upload into the queue; without it poll
        // times out, returns null and !! fails.
        HttpCore.register(HttpCore.HttpType.Analytics, HttpCore.retrofit(HttpCore.HttpType.Analytics), analytics, null)
        Analytics.kind(Event(kind)).send()
        assertEquals(token!!, uploads.poll(10, TimeUnit.SECONDS)!!.header("Authorization"))
    }

    @Test
    fun interceptorRules() {
        // Each known URL header name maps to its LibBuildConfig base; an unknown name such as
        // "nope" falls back to BASE_URL_NEW.
        val table = mapOf("ANALYTICS_BASE" to LibBuildConfig.ANALYTICS_BASE, "ANALYTICS_MONITOR_BASE" to LibBuildConfig.ANALYTICS_MONITOR_BASE,
            "BASE_URL_1" to LibBuildConfig.BASE_URL_1, "BASE_CDN_URL" to LibBuildConfig.BASE_CDN_URL, "MOCK_URL" to LibBuildConfig.MOCK_URL,
            "DEV_URL" to LibBuildConfig.DEV_URL, "nope" to LibBuildConfig.BASE_URL_NEW)
        table.forEach { (k, v) -> assertEquals(k, v.toHttpUrl(), HttpInit.getReplaceBaseUrl(headersOf("URL", k))) }
        // NONE and a missing header both mean no rewrite.
        assertNull(HttpInit.getReplaceBaseUrl(headersOf("URL", "NONE")))
        assertNull(HttpInit.getReplaceBaseUrl(headersOf()))

        // Order matters: the base is replaced first, then common params are added, and the last
        // interceptor records the result and answers an empty 200 without any network.
        val client = OkHttpClient.Builder().addInterceptor(HttpInit.getReplaceBaseUrlInterceptor())
            .addInterceptor(HttpInit.getCommonParamsInterceptor()).addInterceptor {
                sent = it.request()
                Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("ok").body("".toResponseBody()).build()
            }.build()
        call(client, Request.Builder().url("https://x.example:8443/a/b?q=1&uuid=me").header("URL", "BASE_URL_1")
            .post("{}".toRequestBody("application/json".toMediaType())))
        // Scheme, host and port all come from BASE_URL_1 while the path /a/b and the query are
        // kept.
        assertEquals("http://api1.metabox.example/a/b", sent.url.toString().substringBefore('?'))
        assertEquals(listOf("1", "me"), listOf(sent.url.queryParameter("q"), sent.url.queryParameter("uuid")))
        // With a JSON body the common params go into the query, so sessionId appears there while
        // the existing uuid=me is kept.
        assertNotNull(sent.url.queryParameter("sessionId"))
        call(client, Request.Builder().url("http://x.example/a").header("URL", "NONE")
            .post(FormBody.Builder().add("k", "1").add("k", "2").build()))
        // URL NONE leaves the address as built; common params are still applied, as the form check
        // below shows.
        assertEquals("http://x.example/a", sent.url.toString())
        val form = sent.body as FormBody
        // Duplicate keys survive in order.
        assertEquals(listOf("k=1", "k=2"), (0..1).map { form.name(it) + "=" + form.value(it) })
        assertTrue((0 until form.size).any { form.name(it) == "imei" })
    }

    @Test
    fun abParamKeys() {
        val ctx = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so addPandoraAbConfig reads all three values.
        ctx.getSharedPreferences("pandora_ab", Context.MODE_PRIVATE).edit().putString("ab_group", "[1]")
            .putString("switch_ab_group", "[2]").putString("new_ab_group", "[4]").commit()
        val map = HashMap<String, Any>()
        HttpInit.addPandoraAbConfig(map)
        // Each stored key is copied under a "pandora_" prefix.
        assertEquals(mapOf("pandora_ab_group" to "[1]", "pandora_switch_ab_group" to "[2]", "pandora_new_ab_group" to "[4]"),
            map.mapValues { it.value.toString() })
        val tea = MetaTeaParamsEntity(JSONObject("{\"a\":1}"), JSONArray("[3]"))
        // With true only libragroup is added; with false teaparams is added as well.
        map.clear(); HttpInit.addTeaABTestParams(tea, map, true)
        assertEquals(setOf("libragroup"), map.keys)
        map.clear(); HttpInit.addTeaABTestParams(tea, map, false)
        assertEquals("{\"a\":1}", map["teaparams"].toString())
        assertEquals("[3]", map["libragroup"].toString())
    }
}
