package adstate

import app.model.AdConfigSettings

/**
 * The membership store: the member info of the last config or order answer. A member sees no ads;
 * payConfig.isEnablePay shows the store entry.
 */
object AdStatus {
    /**
     * Volatile so a write on one thread is seen by readers on others; null until the first answer
     * with member info.
     */
    @JvmField
    @Volatile
    var payConfig: AdConfigSettings? = null

    /** Keeps the member info of an answer; an answer without one leaves the stored info. */
    @JvmStatic
    fun update(memberInfo: AdConfigSettings?) {
        if (memberInfo != null) {
            payConfig = memberInfo
        }
    }

    @JvmStatic
    fun isAdFree(): Boolean {
        // With no config yet, ads are shown.
        val info = payConfig ?: return false
        return info.isMember || info.isPermanentMember
    }
}
