/*
 * Robolectric tests of GInsightManager. The first checks that init starts GtcService, and that
 * after the service runs, the value the test reads from d.d is the one delivered to onSuccess,
 * while d.c equals APPID. The second drives d_2 with start times 2500 and 3100 ms in the past. It
 * checks that bindUser runs only for the later one, which also cancels identifySF, and that b_2
 * keeps only the first non-empty gicid.
 */
package com.getui.gis.sdk

import android.content.Intent
import android.os.Looper
import com.getui.gis.sdk.a.d
import com.getui.gis.sdk.listener.IGInsightEventListener
import com.getui.gtc.GtcService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GInsightTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun initStartsGtcAndBindReportsGicid() {
        // Cleared first, so the later assertNotNull shows that this run set it.
        d.d = null
        val got = LinkedBlockingQueue<String>()
        GInsightManager.APPID = "app-t4"
        GInsightManager.getInstance().init(app, object : IGInsightEventListener {
            override fun onSuccess(giuid: String) { got.add(giuid) }
            override fun onError(msg: String) {}
        })
        var started: Intent? = null
        for (i in 0 until 200) { started = shadowOf(app).nextStartedService; if (started != null) break; Thread.sleep(50) }
        assertEquals(GtcService::class.java.name, started!!.component!!.className)
        // Robolectric only records started services, so the test creates the service and runs its
        // start command itself.
        Robolectric.buildService(GtcService::class.java, started).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(d.d)
        assertEquals(d.d, got.poll(8, TimeUnit.SECONDS))
        assertEquals("app-t4", d.c)
    }

    @Test
    fun bindDeadlineAndFirstGicidOnly() {
        d.a = app; d.d = null
        var binds = 0; var identifies = 0
        val m = object : GInsightManager() {
            override fun bindUser() { binds++ }
            override fun identifyBind() { identifies++ }
        }
        val now = System.currentTimeMillis()
        d_2(m, now - 2500).run()
        assertEquals(0, binds)
        // A task an hour away stays pending, so its cancellation can be checked.
        val sf = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, TimeUnit.HOURS)
        m.identifySF = sf
        d_2(m, now - 3100).run()
        assertEquals(1, binds); assertTrue(sf.isCancelled); assertNull(m.identifySF)
        val r = b_2(m)
        // The empty gicid is ignored, and so is g2, which arrives after g1.
        r.onReceive(app, Intent().putExtra("gicid", ""))
        r.onReceive(app, Intent().putExtra("gicid", "g1"))
        r.onReceive(app, Intent().putExtra("gicid", "g2"))
        assertEquals("g1", d.d); assertEquals(1, identifies)
    }
}
