/*
 * Holds an ad priority request. adType and platforms are optional with null defaults, and
 * adDisplayScene is required. A mask constructor lets the serializer rebuild the object from which
 * fields were read.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = AdPriorityRequestModelSerializer::class)
data class AdPriorityRequestModel(

  val adType: String? = null,

  /**
   * 广告平台
   */
  val platforms: List<Int>? = null,

  /**
   * 广告展示场景
   */
  val adDisplayScene: Int

) {

  /**
   * 反序列化用：mask 的各位标记对应字段是否已读出，未读出的可选字段取默认值，
   * 缺少必需字段 adDisplayScene 时抛出异常
   */
  constructor(mask: Int, adType: String?, platforms: List<Int>?, adDisplayScene: Int) : this(
    if ((mask and 0b00000001) == 0) null else adType,
    if ((mask and 0b00000010) == 0) null else platforms,
    adDisplayScene
  ) {
    // This body runs after delegation to the primary constructor. For mask 0b011 (3), 3 and 4
    // gives 0, not 4, so adDisplayScene is reported missing.
    if ((mask and 0b00000100) != 0b00000100) {
      throwMissingFieldException(mask, 0b00000100, AdPriorityRequestModelSerializer.descriptor)
    }
  }

  /**
   * Only index 1 holds a serializer. PUBLICATION mode may run the initializer on several threads
   * but publishes a single result.
   */
  companion object {
    /**
     * 按字段下标排列的子序列化器，延迟创建
     */
    @JvmField
    val serializers: Array<Lazy<KSerializer<List<Int>>>?> = arrayOf(
      null,
      lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) },
      null
    )
  }
}
