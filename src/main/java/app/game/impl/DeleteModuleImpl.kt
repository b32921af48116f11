/*
 * Router service for storage housekeeping: a one-time background sweep of old cache files and a
 * coarse free-space grade.
 */
package app.game.impl

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.LibApp
import com.meta.router.interfaces.business.workspace.IDeleteModule
import core.base.common.util.StorageHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

@Route(path = "/mainscreen/delete")
class DeleteModuleImpl : IDeleteModule {
    private val cleared = AtomicBoolean(false)

    /** Once per process: deletes cache files older than 7 days. */
    override fun startAutoClear() {
        if (!cleared.compareAndSet(false, true)) return
        // The cutoff is now minus 604,800,000 ms; files last modified before it are removed, while
        // directories are kept.
        val before = System.currentTimeMillis() - 7 * 24 * 3600_000L
        thread(name = "auto-clear") {
            LibApp.context.cacheDir.walkBottomUp().filter { it.isFile && it.lastModified() < before }.forEach { it.delete() }
        }
    }

    /** 0: under 500 MB free, 1: under 2 GB, 2: under 8 GB, 3: more. */
    override fun getSpaceGrade(): Int {
        // Whole megabytes; for example, 1,500 MB free falls under 2048 and gives grade 1.
        val mb = StorageHelper.getAvailableSize() / (1024 * 1024)
        return when {
            mb < 500 -> 0
            mb < 2048 -> 1
            mb < 8192 -> 2
            else -> 3
        }
    }
}
