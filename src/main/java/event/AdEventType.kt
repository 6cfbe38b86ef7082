package event

/**
 * One step of an ad's life; `id` is the adStatus the /api/ad/report request carries.
 */
enum class AdEventType(@JvmField val id: Int) {
  /**
   * These ids are sent to the server; changing one changes what the reports mean.
   */
  SUCCESS(1),
  SHOW(2),
  CLICK(3),
  CLOSE(4),
  FAIL(5),
}
