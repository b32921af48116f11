package core.base.common.util

object Config {
    /** Launcher packages: a boot started from one of them gets its boot time reported. */
    val CHASK_PACK: List<String> = listOf(
        "com.bbk.launcher2", "com.android.launcher", "com.miui.home", "com.huawei.android.launcher",
        "com.oppo.launcher", "com.sec.android.app.launcher", "com.google.android.apps.nexuslauncher"
    )
}
