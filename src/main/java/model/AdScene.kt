package model

/**
 * Where an ad shows; `id` is the adType the reports carry.
 */
enum class AdScene(@JvmField val id: String) {
  /**
   * These ids are sent as adType; changing one changes the reports.
   */
  SPLASH("splash"),
  INTERSTITIAL("interstitial"),
  REWARD_VIDEO("reward_video"),
}
