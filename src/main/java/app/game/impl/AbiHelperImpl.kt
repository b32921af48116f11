/*
 * Router service reporting the ABI the current process runs as: the first ABI the device lists for
 * the process's bitness, or an empty string.
 */
package app.game.impl

import android.content.Context
import android.os.Build
import android.os.Process
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.base.runtime.IAbiHelper

@Route(path = "/runtime/abi")
class AbiHelperImpl : IAbiHelper {
    override fun init(context: Context?) {}

    override fun runtimeABI(): String =
        (if (Process.is64Bit()) Build.SUPPORTED_64_BIT_ABIS else Build.SUPPORTED_32_BIT_ABIS).firstOrNull() ?: ""
}
