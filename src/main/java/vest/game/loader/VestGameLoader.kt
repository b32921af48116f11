/*
 * Holds the game's app info, taken from VestConfigData or an empty MetaAppInfo, and installs and
 * launches the game from a local file. When the install finishes, it registers the app info with
 * the download module and then passes the result to the caller. Progress updates are ignored.
 */
package vest.game.loader

import app.game.loader.util.log.VestLogger
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.vest.VestConfigData
import com.meta.vest.VestGameBase

class VestGameLoader : VestGameBase(),VestGame {
  @JvmField
  var appInfo : MetaAppInfo? = VestConfigData.config.getAppInfo() ?: MetaAppInfo()

  fun getAppInfo() : MetaAppInfo {
    return appInfo ?: MetaAppInfo()
  }

  fun getPackageName() : String {
    return appInfo?.packageName ?:""
  }

  fun prepare(filePath:String,onCompleteCallback:((Boolean) -> Unit)?) {
    VestLogger.log("OverGameBase:","prepare",filePath,getPackageName())
    installAndPlayGame(appInfo,getPackageName(),filePath,object : DownloadCallback{
      override fun postComplete(complete:Boolean) {
        // Registration happens whether complete is true or false, and before the caller's callback
        // runs.
        ModulesMgr.get(IDownloadModule::class.java).insertVestGameAppInfo(getAppInfo())
        onCompleteCallback?.invoke(complete)
      }

      override fun postProgress(progress:Float) {
      }
    })
  }
}
