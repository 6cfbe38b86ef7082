package tracking

/**
 * What started an auto-ad run; `id` is the adDisplayScene the /api/ad/priority request carries.
 */
enum class AdTrackAction(@JvmField val id: Int) {
  /**
   * id is sent unchanged, so renumbering changes the requested adDisplayScene.
   */
  CLICK(1),
}
