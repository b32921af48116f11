package com.meta.home.recommend.bean

/** Recommend-list response. */
class RecommendGamesEntity {
    var return_code: Int = 0
    var return_msg: String? = null
    var data: DataBeanX? = null

    class DataBeanX {
        var data: List<DataBean>? = null
        var reqId: String? = null
        var libra: String? = null
        var isEnd: Boolean = false
        var lastId: Long = 0

        class DataBean {
            var id: Long = 0
            var packageName: String? = null
            var displayName: String? = null
            var iconUrl: String? = null
            var appDownCount: Long = 0
            var appVersionName: String? = null
            var fileSize: Long = 0
            var briefIntro: String? = null
            var cdnUrl: String? = null
            var reqId: String? = null
            var isRec: Boolean = false
            var isSpec: Int = 0
        }
    }
}
