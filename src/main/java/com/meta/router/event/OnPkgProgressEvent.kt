package com.meta.router.event

import com.meta.pojos.MetaAppInfo

/** Posted on the event bus while a package downloads. */
class OnPkgProgressEvent(val pkgName: String?, val status: DownloadStatus, val info: MetaAppInfo?, val progress: Int = 0) {
    enum class DownloadStatus { LOADING, SUCCESS, FAILURE }
}
