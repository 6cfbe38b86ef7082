/*
 * Holds interstitial ad settings for several ad networks, with a default for every field. Its mask
 * constructor replaces any field whose bit is clear with that field's default.
 */
package app.model

import kotlinx.serialization.Serializable

/**
 * With mask 0b000001, only isEnable is taken from the arguments, and gdtFull becomes true whatever
 * value was passed.
 */
@Serializable(with = InterstitialAdModelSerializer::class)
data class InterstitialAdModel(

  val isEnable: Boolean = false,

  /**
   * 穿山甲广告 id
   */
  val csjAdId: String? = null,

  /**
   * 广点通广告 id
   */
  val gdtAdId: String? = null,

  /**
   * 是否全屏，默认全屏
   */
  val gdtFull: Boolean = true,

  /**
   * 百度广告 id
   */
  val baiduAdId: String? = null,

  /**
   * 是否全屏，默认非全屏
   */
  val baiduFullVideo: Boolean = false

) {

  /**
   * 反序列化用：mask 的各位标记对应字段是否已读出，未读出的字段取默认值
   */
  constructor(
    mask: Int,
    isEnable: Boolean,
    csjAdId: String?,
    gdtAdId: String?,
    gdtFull: Boolean,
    baiduAdId: String?,
    baiduFullVideo: Boolean
  ) : this(
    if ((mask and 0b00000001) == 0) false else isEnable,
    if ((mask and 0b00000010) == 0) null else csjAdId,
    if ((mask and 0b00000100) == 0) null else gdtAdId,
    if ((mask and 0b00001000) == 0) true else gdtFull,
    if ((mask and 0b00010000) == 0) null else baiduAdId,
    if ((mask and 0b00100000) == 0) false else baiduFullVideo
  )
}
