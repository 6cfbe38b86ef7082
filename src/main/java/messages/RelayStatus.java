/*
 * Relay status codes paired with their wire numbers: 0, 100, the 200 to 204 range and 400 to 401.
 * UNRECOGNIZED has no number of its own and getNumber throws for it.
 */
package messages;

public enum RelayStatus
    implements com.google.protobuf.Internal.EnumLite {
  UNUSED(0),
  OK(100),
  RESERVATION_REFUSED(200),
  RESOURCE_LIMIT_EXCEEDED(201),
  PERMISSION_DENIED(202),
  CONNECTION_FAILED(203),
  NO_RESERVATION(204),
  MALFORMED_MESSAGE(400),
  UNEXPECTED_MESSAGE(401),
  UNRECOGNIZED(-1),
  ;

  public final int value;

  RelayStatus(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * Reverses getNumber for the nine listed numbers; any other input, such as 205 or -1, returns
   * null rather than UNRECOGNIZED, so callers must handle null.
   */
  public static RelayStatus forNumber(int value) {
    switch (value) {
      case 0: return UNUSED;
      case 100: return OK;
      case 200: return RESERVATION_REFUSED;
      case 201: return RESOURCE_LIMIT_EXCEEDED;
      case 202: return PERMISSION_DENIED;
      case 203: return CONNECTION_FAILED;
      case 204: return NO_RESERVATION;
      case 400: return MALFORMED_MESSAGE;
      case 401: return UNEXPECTED_MESSAGE;
      default: return null;
    }
  }
}
