package model

/**
 * Outcome of an ad SDK's start-up, handed to the init result callback.
 */
enum class AdResultStatus {
  /**
   * Only two outcomes; this type carries no further detail to the callback.
   */
  SUCCESS,
  FAILURE,
}
