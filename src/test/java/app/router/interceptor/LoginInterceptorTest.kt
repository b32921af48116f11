/*
 * Robolectric test of ARouter's interceptor chain. A withdrawal path is stopped, and LoginActivity
 * started, both while no user is signed in and after a guest login. Other paths go through. After
 * a click on the first view of the login page's root layout, the withdrawal path goes through and
 * nothing is started.
 */
package app.router.interceptor

import android.os.Looper
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.login.LoginActivity
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginInterceptorTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The chain answers through callbacks, possibly on another thread, so the answer passes
     * through a queue; poll waits up to 10 s, and !! throws if no answer came.
     */
    private fun run(path: String): String {
        val q = LinkedBlockingQueue<String>()
        ARouter.getInstance().navigation(InterceptorService::class.java).doInterceptions(ARouter.getInstance().build(path), object : InterceptorCallback {
            override fun onContinue(p: Postcard?) { q.add("go") }
            override fun onInterrupt(e: Throwable?) { q.add("stop") }
        })
        return q.poll(10, TimeUnit.SECONDS)!!
    }

    /**
     * Drains the main looper so a posted start happens, then takes the next started activity, or
     * null if there is none; each call consumes it.
     */
    private fun started() = shadowOf(Looper.getMainLooper()).idle().let { shadowOf(app).nextStartedActivity }

    @Test
    fun withdrawalNeedsPhoneUser() {
        // ARouter inits once per JVM and keeps the first test's Application; point it at this test's
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        app.getSharedPreferences("login_stand_in", 0).edit().clear().commit()
        assertEquals("stop", run("/withdrawal/history"))
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        assertEquals("go", run("/game/detail"))
        assertNull(started())
        // A guest login is not enough: the withdrawal path still stops.
        ModulesMgr.get(ILoginModule::class.java).guestLogin()
        assertEquals("stop", run("/withdrawal/withdrawal"))
        val login = Robolectric.buildActivity(LoginActivity::class.java, started()).setup().get()
        (login.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertEquals("go", run("/withdrawal/withdrawal"))
        assertNull(started())
    }
}
