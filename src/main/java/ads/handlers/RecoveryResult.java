/*
 * Immutable value holding one success flag. Two instances are equal exactly when their flags
 * match, and hashCode and toString derive from that flag alone, e.g.
 * RecoveryResult(isSuccess=true).
 */
package ads.handlers;

public final class RecoveryResult {
    public final boolean isSuccess;

    public RecoveryResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof RecoveryResult) && this.isSuccess == ((RecoveryResult) other).isSuccess;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isSuccess);
    }

    @Override
    public final String toString() {
        return "RecoveryResult(isSuccess=" + this.isSuccess + ")";
    }
}
