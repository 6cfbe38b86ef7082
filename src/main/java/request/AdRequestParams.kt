package request

/**
 * The form fields of one ad event report (/api/ad/report), in the order ApiService.reportAd sends
 * them.
 */
data class AdRequestParams(
    val adType: String,
    val adStatus: Int,
    val adErrorCode: Int,
    val adErrorMsg: String?,
    val adId: String?,
    val requestId: String?,
    val adn: String?,
)
