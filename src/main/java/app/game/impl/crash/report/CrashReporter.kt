package app.game.impl.crash.report

import com.meta.box.constant.MainKV

/** Remembers, for the next start, whether a crash happened. */
object CrashReporter {
    fun onHappenCrash(happened: Boolean) = MainKV.put("crash_happened", happened)
}
