/*
 * Returns the absolute path of the primary external storage directory.
 */
package app.game.common.util

import android.os.Environment

object StorageHelper {
    fun getRootDir(): String = Environment.getExternalStorageDirectory().absolutePath
}
