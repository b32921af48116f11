package app.game.impl.common

/** 1 = a download started or finished since "my games" was last opened (red dot). */
object DownloadState {
    @Volatile
    var state: Int = 0
}
