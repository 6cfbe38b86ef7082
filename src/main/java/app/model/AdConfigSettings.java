/*
 * Immutable serializable record of five membership and playback values, filled from a seen-field
 * bitmask by its only constructor. equals, hashCode and toString each cover all five fields in
 * declaration order.
 */
package app.model;

import kotlinx.serialization.Serializable;

@Serializable
public final class AdConfigSettings {
  /**
   * Serializer lookup goes through this companion, whose serializer() returns
   * MemberInfoModelSerializer.INSTANCE.
   */
  public static final MemberInfoCompanion Companion = new MemberInfoCompanion();
  public final boolean isMember;
  public final long expireTime;
  public final boolean isPermanentMember;
  public final long playTime;
  public final boolean isEnablePay;

  /**
   * Bits 1, 2, 4, 8 and 16 of seen mark each field, in declaration order, as present; a cleared
   * bit stores false or 0 and ignores the passed value. For example, seen=3 keeps isMember and
   * expireTime and zeroes the other three.
   */
  public AdConfigSettings(int seen, boolean isMember, long expireTime, boolean isPermanentMember, long playTime, boolean isEnablePay) {
    if ((seen & 1) == 0) {
      this.isMember = false;
    } else {
      this.isMember = isMember;
    }

    if ((seen & 2) == 0) {
      this.expireTime = 0L;
    } else {
      this.expireTime = expireTime;
    }

    if ((seen & 4) == 0) {
      this.isPermanentMember = false;
    } else {
      this.isPermanentMember = isPermanentMember;
    }

    if ((seen & 8) == 0) {
      this.playTime = 0L;
    } else {
      this.playTime = playTime;
    }

    if ((seen & 16) == 0) {
      this.isEnablePay = false;
    } else {
      this.isEnablePay = isEnablePay;
    }

  }

  /**
   * Only another AdConfigSettings can be equal; fields are compared in order and the first
   * difference returns false.
   */
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof AdConfigSettings)) {
      return false;
    } else {
      AdConfigSettings that = (AdConfigSettings)other;
      if (this.isMember != that.isMember) {
        return false;
      } else if (this.expireTime != that.expireTime) {
        return false;
      } else if (this.isPermanentMember != that.isPermanentMember) {
        return false;
      } else if (this.playTime != that.playTime) {
        return false;
      } else {
        return this.isEnablePay == that.isEnablePay;
      }
    }
  }

  /**
   * Standard 31-multiplier fold in field order. With every flag false and both times 0, each
   * boolean hashes to 1237 and each long to 0, giving 1143585471.
   */
  public int hashCode() {
    int memberHash = Boolean.hashCode(this.isMember);
    int expireTimeHash = Long.hashCode(this.expireTime);
    int permanentHash = Boolean.hashCode(this.isPermanentMember);
    int playTimeHash = Long.hashCode(this.playTime);
    return (Boolean.hashCode(this.isEnablePay) + (playTimeHash + (permanentHash + (expireTimeHash + memberHash * 31) * 31) * 31) * 31);
  }

  /**
   * The label printed is MemberInfoModel, followed by the five fields in declaration order.
   */
  public String toString() {
    boolean isMember = this.isMember;
    long expireTime = this.expireTime;
    boolean isPermanentMember = this.isPermanentMember;
    long playTime = this.playTime;
    boolean isEnablePay = this.isEnablePay;
    StringBuilder builder = new StringBuilder();
    builder.append("MemberInfoModel(isMember=");
    builder.append(isMember);
    builder.append(", expireTime=");
    builder.append(expireTime);
    builder.append(", isPermanentMember=");
    builder.append(isPermanentMember);
    builder.append(", playTime=");
    builder.append(playTime);
    builder.append(", isEnablePay=");
    builder.append(isEnablePay);
    builder.append(")");
    return builder.toString();
  }
}
