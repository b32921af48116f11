package com.meta.common.utils

import java.io.File

object FileHelper {
    @JvmStatic
    fun readFile2String(file: File): String? = try {
        if (file.isFile) file.readText() else null
    } catch (e: Exception) {
        null
    }
}
