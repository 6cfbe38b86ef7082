package model

/**
 * The ad platforms; `id` is the name the server's priority list and the reports (adn) use.
 */
enum class AdPlatform(@JvmField val id: String) {
  /**
   * These ids must match the server's names; changing one breaks that match.
   */
  CSJ("csj"),
  GDT("gdt"),
  BAIDU("baidu"),
}
