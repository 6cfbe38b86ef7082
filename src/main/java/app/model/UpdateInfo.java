/*
 * Serializable record of three texts and four flags with two constructors. One decodes from a seen
 * bitmask with per-field defaults. The other builds an instance by hand with fixed flag values.
 */
package app.model;

import kotlinx.serialization.Serializable;

@Serializable
public final class UpdateInfo {
  public static final SettingsCompanion Companion = new SettingsCompanion();
  // This is the wire model AppVerifierModel; its keys under these field names: isSuccess=enabled,
  // packageName=title, messageTitle=url, message=description, isShowMessage=hidden,
  // toMarket=locked (open the market page), isFinish=notifyOnUpdate (end the app).
  public final boolean enabled;
  public final String title;

  public final String url;
  public final String description;
  public final boolean hidden;
  public final boolean locked;
  public final boolean notifyOnUpdate;

  /**
   * Defaults when a bit is clear: bit 1 gives enabled true, bits 2 and 8 give an empty title and
   * description, bit 4 gives a null url, and bits 16, 32 and 64 give false. So seen1=0 yields
   * enabled true with every other flag false.
   */
  public UpdateInfo(int seen1, boolean enabled, String title, String url, String description, boolean hidden, boolean locked, boolean notifyOnUpdate) {
    boolean notify;
    boolean flag;
    if ((seen1 & 1) == 0) {
      flag = true;
    } else {
      flag = enabled;
    }

    this.enabled = flag;
    String text;
    if ((seen1 & 2) == 0) {
      text = "";
    } else {
      text = title;
    }

    this.title = text;
    // The url parameter doubles as the local here, so a clear bit 4 overwrites the passed argument
    // with null before it is stored.
    if ((seen1 & 4) == 0) {
      url = null;
    }

    this.url = url;
    if ((seen1 & 8) == 0) {
      text = "";
    } else {
      text = description;
    }

    this.description = text;
    if ((seen1 & 16) == 0) {
      flag = false;
    } else {
      flag = hidden;
    }

    this.hidden = flag;
    if ((seen1 & 32) == 0) {
      flag = false;
    } else {
      flag = locked;
    }

    this.locked = flag;
    if ((seen1 & 64) == 0) {
      notify = false;
    } else {
      notify = notifyOnUpdate;
    }

    this.notifyOnUpdate = notify;
  }

  /**
   * Sets enabled false and hidden, locked and notifyOnUpdate true, the reverse of every flag
   * default in the bitmask constructor.
   */
  public UpdateInfo(String title, String url, String description) {
    this.enabled = false;
    this.title = title;
    this.url = url;
    this.description = description;
    this.hidden = true;
    this.locked = true;
    this.notifyOnUpdate = true;
  }
}
