package com.meta.box.gamelib.mv.bean

/** A category entry from the server. type 1/2 = activity centre with/without red dot. */
class CollectBean {
    var id: Int = 0
    var classify: String? = null
    var tag: String = ""
    var type: Int = 0
    var iconUrl: String? = null
    var imageUrl: String? = null
}
