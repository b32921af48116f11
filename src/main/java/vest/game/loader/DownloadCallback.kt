/*
 * Receives a download's progress and whether it completed.
 */
package vest.game.loader

interface DownloadCallback {
    fun postComplete(complete: Boolean)
    fun postProgress(progress: Float)
}
